/*
 * Lists the sticker sets served by this app's own content provider as parallel label and URI
 * lists. It works like the provider-scanning loader: loadInBackground calls load_folders only
 * while folders_list is empty, appends the results to PLApplication's static lists and returns a
 * map whose "folder" and "uri" keys point at the two field lists.
 */
package drarorel.valdano.com.temaplatestickers.View.Loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadStickers extends AsyncTaskLoader<HashMap<String,ArrayList<String>>> {

    private static final String CONTENT_PROVIDER_URI = "content://valdano.template.com.ContentProvider.AssetsProvider.app_animal_faces/";

    /**
     * Parallel to uri_content_list; index i in one describes the same sticker set as index i in
     * the other.
     */
    private ArrayList<String> folders_list = new ArrayList<>();
    private ArrayList<String> uri_content_list = new ArrayList<>();
    private HashMap<String,ArrayList<String>> map = new HashMap<>();

    Context mContext;

    public LoadStickers(Context context)
    {
        super(context);
        this.mContext = context;

    }

    @Override
    public HashMap<String,ArrayList<String>> loadInBackground()
    {
        // A non-empty list means a load already found something, so the cached map is returned. A
        // load that found nothing runs again on the next call.
        if (folders_list.size() > 0)
            return this.map;

        load_folders();

        // Appended, not replaced, so each new LoadStickers instance that finds entries adds them
        // to the shared lists again.
        PLApplication.folders_list.addAll(folders_list);
        PLApplication.uri_content_list.addAll(uri_content_list);

        map.put("folder", folders_list);
        map.put("uri", uri_content_list);

        return map;
    }

    protected void onReset()
    {
        super.onReset();
        onStopLoading();
    }

    /**
     * Probes three paths under CONTENT_PROVIDER_URI. /files is labelled with the app_name string,
     * /stickers/files with gccl_app_name, and each row of /folders is labelled with its
     * "file_name" value. Each path is kept only if its query returns rows. Example: folder rows
     * "cats" and "dogs", where only cats has files, add the single entry (cats,
     * CONTENT_PROVIDER_URI + "cats/files").
     */
    public void load_folders()
    {
            System.out.println("BuildConfig.CONTENT_PROVIDER_URI________________________---" + CONTENT_PROVIDER_URI);
            String uri = CONTENT_PROVIDER_URI + "files";

            Cursor cursor_content = PLApplication.getAppContext().getContentResolver().query(Uri.parse(uri), null, null, null, null);
            // Unlike the later queries, this cursor is used without a null check.
            if (cursor_content.getCount() > 0)
            {
                folders_list.add(PLApplication.getStringPL(R.string.app_name));
                uri_content_list.add(uri);
            }
            cursor_content.close();
            uri = CONTENT_PROVIDER_URI + "stickers/files";
            cursor_content = PLApplication.getAppContext().getContentResolver().query(Uri.parse(uri), null, null, null, null);
            if (cursor_content != null && cursor_content.getCount() > 0) {
                folders_list.add(PLApplication.getStringPL(R.string.gccl_app_name));
                uri_content_list.add(uri);
            }
            if (cursor_content != null) cursor_content.close();
            uri = CONTENT_PROVIDER_URI + "folders";

            Cursor cursor_folder = PLApplication.getAppContext().getContentResolver().query(Uri.parse(uri), null, null, null, null);
            if (cursor_folder != null && cursor_folder.getCount() > 0)
            {
                int columnIndex_fn = cursor_folder.getColumnIndex("file_name");
                // getCount() > 0 guarantees a first row, so the do-while reads each row exactly
                // once, starting at that row.
                cursor_folder.moveToFirst();

                do
                {
                    String content_folder = cursor_folder.getString(columnIndex_fn);

                    // Each folder's own files listing is queried, and the folder is listed only
                    // when that listing has rows.
                    cursor_content = PLApplication.getAppContext().getContentResolver().query(Uri.parse(CONTENT_PROVIDER_URI + content_folder + "/files"), null, null, null, null);
                    if (cursor_content != null && cursor_content.getCount() > 0)
                    {
                        folders_list.add(content_folder);
                        // CONTENT_PROVIDER_URI already ends in "/", so the folder name joins
                        // straight onto it.
                        uri_content_list.add(CONTENT_PROVIDER_URI + content_folder + "/files");
                    }
                    if (cursor_content != null) cursor_content.close();

                } while( cursor_folder.moveToNext());
            }
            if (cursor_folder != null) cursor_folder.close();



    }


}

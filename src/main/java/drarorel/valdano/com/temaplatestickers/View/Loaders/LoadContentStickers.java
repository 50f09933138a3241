/*
 * Finds sticker content providers in other installed apps and builds two parallel lists: display
 * labels and the content URIs that list each provider's sticker files. loadInBackground calls
 * getContentProviders only while contentFolders is still empty. It then appends the results to
 * PLApplication's static lists and returns a map whose "folder" and "uri" keys point at the two
 * field lists. A label at index i names the URI at the same index, so entries are only ever added
 * in pairs.
 */
package drarorel.valdano.com.temaplatestickers.View.Loaders;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import drarorel.valdano.com.temaplatestickers.PLApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadContentStickers extends AsyncTaskLoader<HashMap<String,ArrayList<String>>> {

    /**
     * Used only to keep the matching provider out of the scan results; nothing is queried through
     * it here.
     */
    private static final String CONTENT_PROVIDER_URI = "content://valdano.template.com.ContentProvider.AssetsProvider.app_animal_faces/";

    /**
     * Parallel to contentUris: each add here comes with exactly one add there, so equal indices
     * describe one entry.
     */
    private ArrayList<String> contentFolders = new ArrayList<>();
    private ArrayList<String> contentUris = new ArrayList<>();
    /**
     * Holds the same list objects as the fields, so a cached return shows every entry the scan
     * added.
     */
    private HashMap<String,ArrayList<String>> contentMap = new HashMap<>();

    Context mContext;

    public LoadContentStickers(Context context)
    {
        super(context);
        this.mContext = context;
    }

    @Override
    public HashMap<String,ArrayList<String>> loadInBackground()
    {
        // A non-empty list means a scan already found something, so the cached map is returned. A
        // scan that found nothing leaves the list empty, and the next call scans again.
        if (contentFolders.size() > 0)
            return this.contentMap;

        getContentProviders();

        // Appended, not replaced: a second LoadContentStickers instance starts with empty fields,
        // scans again and adds the same entries to the shared lists a second time.
        PLApplication.folders_list.addAll(contentFolders);
        PLApplication.uri_content_list.addAll(contentUris);
        contentMap.put("folder", contentFolders);
        contentMap.put("uri", contentUris);

        return contentMap;
    }

    /**
     * Stops any load in progress; the cached lists are not cleared, so a later load on this
     * instance returns the same map.
     */
    protected void onReset()
    {
        super.onReset();
        onStopLoading();
    }

    public void getContentProviders()
    {
        try {
            PackageManager pm = PLApplication.getAppContext().getPackageManager();
            // Without GET_PROVIDERS, PackageInfo.providers is not filled in, and no provider would
            // be seen.
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);

            for (PackageInfo pack : packages) {

                ProviderInfo providers[] = pack.providers;
                if (providers != null) {

                    for (ProviderInfo provider : providers) {

                        if (provider.authority != null)
                        {
                            // sticker providers of other apps, this app's own authority excluded
                            if (provider.authority.contains("valdano.template.com.ContentProvider.AssetsProvider")
                                    && !(provider.authority.contains(CONTENT_PROVIDER_URI.substring(10,78)) )
                            )
                            {
                                String uri_files = "content://" + provider.authority + "/files";
                                Cursor cursor_content = PLApplication.getAppContext().getContentResolver().query(Uri.parse(uri_files), null, null, null, null);
                                // A null or empty cursor adds nothing, so only paths that actually
                                // return rows are listed.
                                if (cursor_content != null && cursor_content.getCount() > 0) {
                                    contentUris.add(uri_files);
                                    contentFolders.add(pm.getApplicationLabel(pack.applicationInfo).toString());
                                }
                                if (cursor_content != null) cursor_content.close();
                                uri_files = "content://" + provider.authority + "/stickers/files";
                                cursor_content = PLApplication.getAppContext().getContentResolver().query(Uri.parse(uri_files), null, null, null, null);
                                if (cursor_content != null && cursor_content.getCount() > 0) {
                                    contentUris.add(uri_files);
                                    // If both /files and /stickers/files have rows, the same app
                                    // label appears twice, each time with a different URI.
                                    contentFolders.add(pm.getApplicationLabel(pack.applicationInfo).toString());
                                }
                                if (cursor_content != null) cursor_content.close();
                                String uri_folders = "content://" + provider.authority + "/stickers/folders";
                                Cursor cursor_folder = PLApplication.getAppContext().getContentResolver().query(Uri.parse(uri_folders), null, null, null, null);
                                if (cursor_folder != null && cursor_folder.getCount() > 0)
                                {
                                    int columnIndex_fn = cursor_folder.getColumnIndex("file_name");

                                    // The cursor starts before the first row, so moveToNext visits
                                    // every row once; folder entries are added without checking
                                    // whether the folder's own /files has rows.
                                    while(cursor_folder.moveToNext())
                                    {
                                        String content_folder = cursor_folder.getString(columnIndex_fn);

                                        contentUris.add("content://" + provider.authority + "/" + content_folder + "/files");
                                        contentFolders.add(content_folder);
                                    }
                                }
                                if (cursor_folder != null) cursor_folder.close();
                            }
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Any exception ends the whole scan, but entries added before it stay in the lists and
            // are still returned.
            System.out.println("EXCEPTIO LEYENDO PAQUETES");
        }
        finally {
            System.out.println("FINLY LEYENDO PAQUETES");
        }
    }
}

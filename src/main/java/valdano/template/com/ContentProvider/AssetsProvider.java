package valdano.template.com.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Serves the app's assets: "<dir>/files" lists the files of assets/<dir> (the root for plain
 * "files"), "<dir>/folders" its subfolders, with the columns _id, file_name and uri; a file's uri
 * opens the asset.
 */
public class AssetsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "file_name", "uri"});
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty())
            return cursor;

        String kind = segments.get(segments.size() - 1);
        String dir = TextUtils.join("/", segments.subList(0, segments.size() - 1));
        String prefix = dir.isEmpty() ? "" : dir + "/";
        AssetManager assets = getContext().getAssets();
        try {
            // A listing may hold whole paths; the system's own assets (images, webkit) are left out.
            Set<String> names = new TreeSet<>();
            for (String name : assets.list(dir))
                names.add(name.split("/")[0]);
            for (String name : Resources.getSystem().getAssets().list(dir))
                names.remove(name.split("/")[0]);

            for (String name : names) {
                // A name with entries of its own is a folder; an asset file has none.
                boolean folder = assets.list(prefix + name).length > 0;
                if (folder ? kind.equals("folders") : kind.equals("files"))
                    cursor.addRow(new Object[]{cursor.getCount(), folder ? prefix + name : name,
                            "content://" + uri.getAuthority() + "/" + prefix + name});
            }
        } catch (IOException e) {
            // An unreadable folder lists nothing.
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

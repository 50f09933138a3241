/*
 * Writes composed bitmaps as lossless PNGs into the app's external pictures folder and reads them
 * back as file uris in save order. Both sides find the folder through the application context.
 */
package drarorel.valdano.com.temaplatestickers.Utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import drarorel.valdano.com.temaplatestickers.PLApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** The saved stickers: PNG files in the app's pictures folder. */
public class ImagesMediaStore {

    private static File folder() {
        return PLApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public static void save(Bitmap bitmap) throws IOException {
        // A millisecond stamp names each save.
        File file = new File(folder(), "sticker_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false, which becomes an IOException; the
            // stream is closed either way.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                throw new IOException("Could not write " + file);
        }
    }

    /** The saved images' uris, oldest first, or null when there are none. */
    public static ArrayList<Uri> getUris() {
        File[] files = folder().listFiles((dir, name) -> name.endsWith(".png"));
        if (files == null || files.length == 0)
            return null;

        // Files compare by path, so stamps of equal length, as sticker_1000.png before
        // sticker_2000.png, put the oldest first.
        Arrays.sort(files);
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files)
            uris.add(Uri.fromFile(file));
        return uris;
    }
}

/*
 * Builds a scrollable vertical column of image views in code, one per uri that ImagesMediaStore
 * returns, in the order it returns them.
 */
package drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import drarorel.valdano.com.temaplatestickers.Utils.ImagesMediaStore;

/** Shows every saved image, one under the other. */
public class GalleryViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout images = new LinearLayout(this);
        images.setOrientation(LinearLayout.VERTICAL);
        for (Uri uri : ImagesMediaStore.getUris()) {
            ImageView image = new ImageView(this);
            // Lets each image keep its aspect ratio when the column width scales it.
            image.setAdjustViewBounds(true);
            image.setImageURI(uri);
            images.addView(image);
        }
        // The scroll view takes the column as its only child, which a ScrollView requires.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(images);
        setContentView(scroll);
    }
}

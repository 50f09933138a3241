/*
 * Editor: shows the photo from the intent's data inside a frame and opens TabStickerActivity to
 * choose a sticker, which it adds to the frame on the next resume. Saving draws the whole frame,
 * photo and stickers, into one bitmap and hands it to ImagesMediaStore. The sticker arrives
 * through TabStickerActivity's static lastIntent rather than as a result, because the picker is
 * started with startActivity.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.Utils.ImagesMediaStore;
import drarorel.valdano.com.temaplatestickers.View.StickerActivity;

import java.io.IOException;

/**
 * The editor: the photo of the intent's data with the picked stickers on it, saved as one PNG.
 */
public class StickerManagementActivity extends AppCompatActivity {

    private FrameLayout photo_frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        photo_frame = findViewById(R.id.photo_frame);
        ((ImageView) findViewById(R.id.photo)).setImageURI(getIntent().getData());

        findViewById(R.id.button_stickers).setOnClickListener(v -> startActivity(new Intent(this, TabStickerActivity.class)));
        findViewById(R.id.button_save).setOnClickListener(v -> save());

        if (PLApplication.can_show_ads)
            install_banner();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A sticker picked through TabStickerActivity goes on the centre of the photo.
        if (TabStickerActivity.lastIntent != null) {
            ImageView sticker = new ImageView(this);
            sticker.setImageURI(Uri.parse(TabStickerActivity.lastIntent.getStringExtra("result")));
            photo_frame.addView(sticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Clearing the intent makes each pick add one sticker; without it every later resume
            // would add the same sticker again.
            TabStickerActivity.lastIntent = null;
        }
    }

    private void save() {
        // Sized from the frame, so the frame must already be laid out; the frame's own draw puts
        // the photo and every sticker on the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(photo_frame.getWidth(), photo_frame.getHeight(), Bitmap.Config.ARGB_8888);
        photo_frame.draw(new Canvas(bitmap));
        try {
            ImagesMediaStore.save(bitmap);
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // The IOException message, which names the file, is shown to the user.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void install_banner() {
        // The returned banner is not stored, unlike in StickerActivity.install_banner.
        StickerActivity.add_banner(this);
    }

    /** Opens this app's page in the store. */
    public static void mostrar_valorar() {
        // Uses the activity now resumed, so callers need no activity of their own.
        Activity activity = PLApplication.get_current_activity();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}

/*
 * Robolectric test that launches the app's start screen and prints every visible text on it and on
 * any dialog it opened. It then writes a PNG of the screen to target/start-screen.png to be
 * checked by eye.
 */
package drarorel.valdano.com.temaplatestickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app under Robolectric (`mvn -q test -Dtest=StartApp`), prints its first screen's texts and saves its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        View screen = StickerAppTest.launch().getWindow().getDecorView();
        print(screen);
        // A dialog has its own window, outside the activity's view tree.
        if (ShadowDialog.getLatestDialog() != null)
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Native graphics mode lets the view draw real pixels into the bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    static void print(View view) {
        // Hidden text views are skipped, and the walk goes depth first, so texts print in layout
        // order.
        if (view instanceof TextView && view.isShown())
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}

/*
 * Launcher screen: shows FragmentMain, adds a banner when ads are allowed, and on a process's
 * first start runs two loaders that fill PLApplication's folder lists. FragmentMain starts the
 * camera, the gallery and the backgrounds grid for a result. onActivityResult turns each answer
 * into a photo uri and opens StickerManagementActivity on it. The banner helper is static so the
 * editor can reuse it.
 */
package drarorel.valdano.com.temaplatestickers.View;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.Loaders.LoadContentStickers;
import drarorel.valdano.com.temaplatestickers.View.Loaders.LoadStickers;
import drarorel.valdano.com.temaplatestickers.View.sticker.FragmentMain;
import drarorel.valdano.com.temaplatestickers.View.sticker.StickerManagementActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Launcher: hosts FragmentMain, starts the sticker folder loaders and opens the editor on the
 * photo that the camera, the gallery or the backgrounds grid hands back.
 */
public class StickerActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<HashMap<String, ArrayList<String>>> {

    /** Where the camera writes; set by FragmentMain before the capture. */
    public static Uri fileUri;
    /**
     * Shared so other code can reach the banner put in by install_banner.
     */
    public static AdView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        if (PLApplication.can_show_ads)
            install_banner();

        // On recreation the fragment manager restores FragmentMain itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, FragmentMain.newInstance()).commit();

        // The loaders append to PLApplication's lists, so they run once per process. Neither
        // overrides onStartLoading, so they are forced.
        if (PLApplication.folders_list.isEmpty()) {
            LoaderManager.getInstance(this).initLoader(0, null, this).forceLoad();
            LoaderManager.getInstance(this).initLoader(1, null, this).forceLoad();
        }
    }

    @NonNull
    @Override
    public Loader<HashMap<String, ArrayList<String>>> onCreateLoader(int id, Bundle args) {
        // Id 0 builds LoadStickers and id 1 LoadContentStickers; any other id also gets
        // LoadContentStickers.
        return id == 0 ? new LoadStickers(this) : new LoadContentStickers(this);
    }

    /**
     * The returned map is not used here.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<HashMap<String, ArrayList<String>>> loader, HashMap<String, ArrayList<String>> data) {}

    @Override
    public void onLoaderReset(@NonNull Loader<HashMap<String, ArrayList<String>>> loader) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick opens nothing.
        if (resultCode != RESULT_OK)
            return;

        Uri uri = null;
        // The camera result carries no uri, so its photo is read from fileUri. The gallery gives
        // its pick as the data uri, and the backgrounds grid as a string extra named result.
        if (requestCode == FragmentMain.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
            uri = fileUri;
        else if (requestCode == FragmentMain.RESULT_LOAD_IMAGE)
            uri = data.getData();
        else if (requestCode == FragmentMain.RESULT_LOAD_BACKGROUND_WITH_IMAGE_PROVIDER)
            uri = Uri.parse(data.getStringExtra("result"));

        if (uri != null)
            startActivity(new Intent(this, StickerManagementActivity.class).setData(uri));
    }

    public void install_banner() {
        adview = add_banner(this);
    }

    /** Puts one banner in the activity's banner area, or gives the one already there. */
    public static AdView add_banner(Activity activity) {
        FrameLayout banner = activity.findViewById(R.id.banner);
        // Reusing the existing child keeps repeated calls from stacking banners. The layout must
        // hold a FrameLayout with id banner.
        if (banner.getChildCount() > 0)
            return (AdView) banner.getChildAt(0);

        AdView ad = new AdView(activity);
        ad.setAdSize(AdSize.BANNER);
        banner.addView(ad);
        return ad;
    }
}

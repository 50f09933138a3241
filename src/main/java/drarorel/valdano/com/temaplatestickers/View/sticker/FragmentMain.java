/*
 * Main screen fragment with buttons for the camera, the gallery picker, the background grid, the
 * user's saved images and rating the app. Camera, gallery and background requests are started
 * through the host activity, so their results arrive in that activity's onActivityResult under the
 * request codes declared here. Only take_picture stores a value in StickerActivity.fileUri, the
 * camera's output URI; every other button clears it first. When PLApplication.rgpd_activated is
 * set, onCreate runs the consent flow, and its outcome sets PLApplication.can_show_ads and
 * installs the banners. A static CallbackMain lets other code start the camera or the gallery
 * through the fragment that was created last.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.Utils.ImagesMediaStore;
import drarorel.valdano.com.temaplatestickers.View.StickerActivity;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Activities.GalleryViewerActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;


public class FragmentMain extends Fragment {


    /**
     * Reassigned in every onCreate, so it always calls into the fragment instance that was created
     * most recently.
     */
    public static CallbackMain listener;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final String CONTENT_PROVIDER_URI_AUTHORITY = "valdano.template.com.ContentProvider.AssetsProvider.app_animal_faces";
    /**
     * The request codes below go to getActivity().startActivityForResult, so the host activity,
     * not this fragment, receives them.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    public static final int RESULT_LOAD_IMAGE = 102;
    public static final int RESULT_LOAD_BACKGROUND_WITH_IMAGE_PROVIDER = 103;
    private ConsentForm consentForm;
    /**
     * Copied once when the fragment is constructed; later changes to PLApplication's flags do not
     * reach this instance.
     */
    private boolean rgpd_activated = PLApplication.rgpd_activated;
    private boolean rgpd_debug = PLApplication.rgpd_debug;

    private ConsentInformation consentInformation;
    /**
     * Asset file names under "backgrounds"; it stays null if listing throws, and it decides
     * whether the backgrounds button gets a click listener.
     */
    private String[] files = null;
    private View scroll_view = null;


    public static FragmentMain newInstance() {
        return new FragmentMain();
    }


    public interface CallbackMain
    {
        void call_camera();
        void call_gallery();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // With consent not required, ads are allowed immediately. Otherwise can_show_ads is set
        // only by the consent form callback.
        if (! rgpd_activated)
            PLApplication.can_show_ads = true;
        else {
            consentInformation = UserMessagingPlatform.getConsentInformation(getActivity());
            // On success showConsentForm runs; on failure logConsentError only logs, leaving
            // can_show_ads unchanged.
            consentInformation.requestConsentInfoUpdate(getActivity(), new ConsentRequestParameters.Builder().build(), this::showConsentForm, FragmentMain::logConsentError);
        }

        TabStickerActivity.lastIntent = null;

        listener = new CallbackMain() {
            @Override
            public void call_camera() {
               take_picture();
            }

            @Override
            public void call_gallery() {
                getPicture();

            }
        };

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        try {
            AssetManager assets = PLApplication.getAppContext().getAssets();
            // Read before the view is inflated so that onViewCreated already knows whether any
            // backgrounds exist.
            this.files = assets.list("backgrounds");
        } catch (IOException e) {
            e.printStackTrace();
        }

        scroll_view = inflater.inflate(R.layout.fragment_main, container, false);

        return scroll_view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        ImageButton button_ph = view.findViewById(R.id.button_photo);
        ImageButton button_ga = view.findViewById(R.id.button_gallery);
        ImageButton button_ms = view.findViewById(R.id.my_stickers);
        TextView button_rate = view.findViewById(R.id.button_rate_app);
        ImageButton button_rate_icon = view.findViewById(R.id.icon_rate_app);

        button_ms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // When there are no saved images yet, a message is shown instead of opening the
                // gallery viewer.
                if (ImagesMediaStore.getUris() == null)
                    Snackbar.make(view, PLApplication.getStringPL(R.string.todavia_no_hay_imagenes), Snackbar.LENGTH_SHORT).setAction("", null).show();
                else
                {
                    Intent intent = new Intent(FragmentMain.this.getContext(), GalleryViewerActivity.class);
                    intent.putExtras(new Bundle());
                    startActivity(intent);
                }
            }
        });

        // Without background assets the button keeps no listener, so tapping it does nothing.
        if (this.files != null && this.files.length > 0)
        {
            ImageButton button_bc = view.findViewById(R.id.button_backgrounds);
            button_bc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    StickerActivity.fileUri = null;
                    Intent intent_cs = new Intent(getActivity(), GridStickerActivity.class);
                    Bundle b = new Bundle();
                    // The grid lists this app provider's /backgrounds/files; the chosen row
                    // returns with request code RESULT_LOAD_BACKGROUND_WITH_IMAGE_PROVIDER.
                    b.putString("uri_content", "content://" + CONTENT_PROVIDER_URI_AUTHORITY + "/backgrounds/files");
                    intent_cs.putExtras(b);

                    getActivity().startActivityForResult(intent_cs, RESULT_LOAD_BACKGROUND_WITH_IMAGE_PROVIDER);
                }
            });
        }

        button_ga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri = null;
                getPicture();
            }
        });

        button_ph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri = null;
                take_picture();
            }
        });


        button_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri = null;
                StickerManagementActivity.mostrar_valorar();
            }
        });

        button_rate_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri = null;
                StickerManagementActivity.mostrar_valorar();
            }
        });



        // The scroll view gets a bottom margin equal to the banner height in pixels, so its
        // content ends above the banner. This happens only if the banner already exists when the
        // view is created.
        if (StickerActivity.adview != null) {
            float adHeight = StickerActivity.adview.getAdSize().getHeightInPixels(PLApplication.getAppContext());



            ScrollView sv = scroll_view.findViewById(R.id.fragment_main_scrollview);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sv.getLayoutParams();
            params.setMargins(0, 0, 0, (int)adHeight);
        }
    }


    /**
     * Shows the form on PLApplication's current activity, or on this fragment's activity when that
     * is null. The callback runs once the form is dismissed or found not to be needed.
     * canRequestAds then decides can_show_ads, and on true installs the banner in the host
     * StickerActivity and also in StickerManagementActivity if that is the current activity.
     */
    private void showConsentForm() {

        Log.w(TAG, "SHOW RGPD");

        Activity activity = PLApplication.get_current_activity();
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity == null ? getActivity() : activity,
            loadAndShowError -> {
                Log.w(TAG, "RGPD OnConsentFormDismissedListener ");
                if (loadAndShowError != null) {
                    Log.w(TAG, "RGPD loadAndShowError");
                    Log.w(TAG, String.format("%s: %s",
                            loadAndShowError.getErrorCode(),
                            loadAndShowError.getMessage()));
                }

                if (consentInformation.canRequestAds()) {
                    PLApplication.can_show_ads = true;
                    ((StickerActivity)getActivity()).install_banner();
                    if (PLApplication.get_current_activity() instanceof StickerManagementActivity)
                        ((StickerManagementActivity)PLApplication.get_current_activity()).install_banner();
                }
                else
                        PLApplication.can_show_ads = false;
            }
        );

    }

    /**
     * Static so it can be passed as a method reference to requestConsentInfoUpdate.
     */
    private static void logConsentError(FormError requestConsentError) {
        Log.w(TAG, "RGPD NO CONSENT");
        Log.w(TAG, String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
    }


    /**
     * EXTRA_OUTPUT makes the camera write the full image to the FileProvider URI kept in
     * StickerActivity.fileUri; the host reads the image from there when
     * CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE returns.
     */
    private void take_picture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        StickerActivity.fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, StickerActivity.fileUri);

        getActivity().startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * CATEGORY_OPENABLE limits the picker to content that can be opened as a stream; the choice
     * returns with RESULT_LOAD_IMAGE.
     */
    private void getPicture() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);


        getActivity().startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }


    private Uri getOutputMediaFileUri(int type) {
        // The authority is the package name plus ".fileprovider"; getUriForFile throws
        // IllegalArgumentException for a file outside the paths that provider is configured to
        // share.
        return FileProvider.getUriForFile(getContext(), getContext().getPackageName() +".fileprovider",getOutputMediaFile(type));
    }

    private File getOutputMediaFile(int type) {

        // Names are unique to the second, so two captures in the same second get the same path,
        // IMG_<yyyyMMdd_HHmmss>.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaStorageDir;

        // With external storage mounted, the folder is Pictures/<package name>; otherwise it is a
        // folder of that name in the app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), getActivity().getPackageName());
        }
        else
        {
            mediaStorageDir = new File(getActivity().getFilesDir(), getActivity().getPackageName());
        }

        if (! mediaStorageDir.exists()){
            // A folder that cannot be created (public storage under scoped storage) gives way to the
            // private one; null only when that fails too. An unknown media type also returns null.
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                mediaStorageDir = new File(getActivity().getFilesDir(), getActivity().getPackageName());
                if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs())
                    return null;
            }
        }

        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            // Only the path is built here; the file itself is created by the camera app that
            // writes to it.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }
}

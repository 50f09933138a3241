/*
 * Robolectric tests that drive the app through its screens. They start the launcher as Android
 * would, click buttons, feed activity results back by hand and check which activity opens next and
 * with what data. Expected sticker and background uris are built from the asset provider's
 * authority A. The helpers launch, open and next chain one activity into the following one. reset
 * returns PLApplication's statics to a known state before each test, since the code under test
 * keeps its state in statics.
 */
package drarorel.valdano.com.temaplatestickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import androidx.core.content.FileProvider;

import drarorel.valdano.com.temaplatestickers.Utils.ImagesMediaStore;
import drarorel.valdano.com.temaplatestickers.View.Loaders.LoadContentStickers;
import drarorel.valdano.com.temaplatestickers.View.StickerActivity;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Activities.GalleryViewerActivity;
import drarorel.valdano.com.temaplatestickers.View.sticker.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import valdano.template.com.ContentProvider.AssetsProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerAppTest {

    /**
     * Authority of the app's own AssetsProvider, with a trailing slash so a path can be appended.
     */
    static final String A = "content://valdano.template.com.ContentProvider.AssetsProvider.app_animal_faces/";

    @Before
    public void reset() throws Exception {
        // FileProvider keeps the folders of the first test's sandbox.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Static state would carry over between tests. The folder lists are emptied so the loaders
        // run again, the consent flow is turned off and ads start disallowed; tests that need
        // consent set rgpd_activated themselves.
        PLApplication.folders_list.clear();
        PLApplication.uri_content_list.clear();
        PLApplication.rgpd_activated = false;
        PLApplication.can_show_ads = false;
        // Cleared so a banner from an earlier test cannot satisfy a later assertSame.
        StickerActivity.adview = null;
    }

    /** Starts the manifest's launcher activity as Android does. */
    static Activity launch() throws Exception {
        // The launcher is found from the manifest, so a change of launcher activity shows up here.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("drarorel.valdano.com.temaplatestickers");
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static <T extends Activity> T open(Class<T> type, Intent started) {
        // Fails when the intent names another class, which proves the app started the expected
        // screen.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup drives the activity to resumed, and visible attaches its window, so views get
        // measured and isShown can be true.
        return Robolectric.buildActivity(type, started).setup().visible().get();
    }

    /** Opens the activity that from started last, which must be of the type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    static ActivityController<StickerManagementActivity> editor() {
        // The photo is an asset served by the provider, so no file or camera is needed.
        return Robolectric.buildActivity(StickerManagementActivity.class, new Intent().setData(Uri.parse(A + "backgrounds/sky.png"))).setup().visible();
    }

    static View content(Activity activity) {
        // The first child of the content frame is the view given to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startShowsTheStartScreen() throws Exception {
        Activity activity = launch();
        assertTrue(activity.getApplication() instanceof PLApplication);
        assertTrue(activity instanceof StickerActivity);
        // Each start-screen button must be shown, not merely present in the layout.
        for (int id : new int[]{R.id.button_photo, R.id.button_gallery, R.id.my_stickers, R.id.button_backgrounds, R.id.icon_rate_app, R.id.button_rate_app})
            assertTrue(activity.findViewById(id).isShown());
    }

    @Test
    public void cameraResultOpensTheEditorOnTheWrittenFile() throws Exception {
        Activity start = launch();
        start.findViewById(R.id.button_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // 100 is the camera request code; in the tests below, 102 is the gallery and 103 the
        // backgrounds grid.
        assertEquals(100, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(StickerActivity.fileUri, output);
        // The output uri goes through the app's FileProvider, so the camera app can be granted
        // access to write to it.
        assertEquals(start.getPackageName() + ".fileprovider", output.getAuthority());

        // The camera answers with no data intent, so the editor must open on the uri stored
        // beforehand.
        shadowOf(start).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(output, next(start, StickerManagementActivity.class).getIntent().getData());

        // Pictures mounted but no folder can be made in it, as under scoped storage: the app's own folder takes the photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Deleting the folder and linking its path to /proc makes any attempt to create it fail.
        assertTrue(pictures.delete());
        java.nio.file.Files.createSymbolicLink(pictures.toPath(), new File("/proc").toPath());
        start.findViewById(R.id.button_photo).performClick();
        output = shadowOf(start).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The /files/ prefix of the uri path shows that the app's own folder was used.
        assertTrue(output.getPath().startsWith("/files/"));
    }

    @Test
    public void galleryResultOpensTheEditorOnThePick() throws Exception {
        Activity start = launch();
        start.findViewById(R.id.button_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(102, pick.requestCode);

        // A cancelled pick starts nothing new: the queue still begins with the picker's own
        // intent.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(start).peekNextStartedActivity().getAction());
        Uri photo = Uri.parse(A + "face_blue.png");
        // The picked photo comes back as the result's data uri.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, next(start, StickerManagementActivity.class).getIntent().getData());
    }

    @Test
    public void listenerStartsCameraAndGalleryForOtherClasses() throws Exception {
        Activity start = launch();
        // The static listener reaches the start screen's camera and gallery calls without a click.
        FragmentMain.listener.call_gallery();
        assertEquals(102, shadowOf(start).getNextStartedActivityForResult().requestCode);
        FragmentMain.listener.call_camera();
        assertEquals(100, shadowOf(start).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void backgroundPickedInTheGridOpensTheEditor() throws Exception {
        Activity start = launch();
        start.findViewById(R.id.button_backgrounds).performClick();
        ShadowActivity.IntentForResult grid = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(103, grid.requestCode);
        // The grid gets the provider's files listing for the backgrounds folder.
        assertEquals(A + "backgrounds/files", grid.intent.getStringExtra("uri_content"));

        Intent result = pickFirstCell(open(GridStickerActivity.class, grid.intent));
        // The provider sorts names, so grass.png comes before sky.png and fills the first cell.
        assertEquals(A + "backgrounds/grass.png", result.getStringExtra("result"));
        shadowOf(start).receiveResult(grid.intent, Activity.RESULT_OK, result);
        assertEquals(Uri.parse(A + "backgrounds/grass.png"), next(start, StickerManagementActivity.class).getIntent().getData());
    }

    /** Taps the first of the grid's two pictures and gives the grid's result. */
    static Intent pickFirstCell(GridStickerActivity grid) {
        GridView view = grid.findViewById(R.id.gridView);
        assertEquals(2, view.getAdapter().getCount());
        // A drawable proves the cell's image uri was loaded, not only that a cell exists.
        assertNotNull(((ImageView) view.getChildAt(0)).getDrawable());
        view.performItemClick(view.getChildAt(0), 0, 0);
        // Picking finishes the grid with RESULT_OK, so the caller's onActivityResult receives the
        // pick.
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        return shadowOf(grid).getResultIntent();
    }

    @Test
    public void gridWithoutUriListsTheAssetsRoot() {
        // Started with no uri_content extra, the grid lists the assets root, where face_blue.png
        // sorts first.
        Intent result = pickFirstCell(Robolectric.buildActivity(GridStickerActivity.class).setup().visible().get());
        assertEquals(A + "face_blue.png", result.getStringExtra("result"));
    }

    @Test
    public void stickerPickedThroughTheFoldersShowsOnThePhoto() {
        // The editor is opened directly, so no loader fills the lists; one folder is put in by
        // hand, with its name and uri at the same index.
        PLApplication.folders_list.add("animals");
        PLApplication.uri_content_list.add(A + "animals/files");
        ActivityController<StickerManagementActivity> editor = editor();
        editor.get().findViewById(R.id.button_stickers).performClick();

        TabStickerActivity tabs = next(editor.get(), TabStickerActivity.class);
        ((ListView) content(tabs)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult grid = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(A + "animals/files", grid.intent.getStringExtra("uri_content"));
        // The grid's result is delivered to the folder list, which must store it and finish.
        shadowOf(tabs).receiveResult(grid.intent, Activity.RESULT_OK, pickFirstCell(open(GridStickerActivity.class, grid.intent)));
        assertTrue(tabs.isFinishing());

        // Pausing and resuming the editor runs the onResume that consumes the stored pick.
        editor.pause().resume();
        FrameLayout photo = editor.get().findViewById(R.id.photo_frame);
        // The sticker is added as the frame's second child.
        assertNotNull(((ImageView) photo.getChildAt(1)).getDrawable());
        // The pick is consumed, so a later resume adds nothing.
        assertNull(TabStickerActivity.lastIntent);
    }

    @Test
    public void savedStickersAreListedAndShownInMyStickers() throws Exception {
        Activity start = launch();
        start.findViewById(R.id.my_stickers).performClick();
        // Running the main looper lets the snackbar show before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = start.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(start.getString(R.string.todavia_no_hay_imagenes), snackbar.getText().toString());
        // With no saved image, the gallery screen is not started.
        assertNull(shadowOf(start).getNextStartedActivity());

        Activity editor = editor().get();
        editor.findViewById(R.id.button_save).performClick();
        // One click saves one PNG in the app's pictures folder.
        assertEquals(1, ImagesMediaStore.getUris().size());
        // The decoded height equals the frame's, so the whole frame was drawn at its own size.
        assertEquals(editor.findViewById(R.id.photo_frame).getHeight(),
                BitmapFactory.decodeFile(ImagesMediaStore.getUris().get(0).getPath()).getHeight());

        start.findViewById(R.id.my_stickers).performClick();
        ScrollView gallery = (ScrollView) content(next(start, GalleryViewerActivity.class));
        // The gallery's column holds an image view with a loaded drawable for the saved file.
        assertNotNull(((ImageView) ((ViewGroup) gallery.getChildAt(0)).getChildAt(0)).getDrawable());
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        Activity start = launch();
        // The text button and the icon must both open the store.
        for (int id : new int[]{R.id.button_rate_app, R.id.icon_rate_app}) {
            start.findViewById(id).performClick();
            Intent store = shadowOf(start).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse("market://details?id=" + start.getPackageName()), store.getData());
        }
    }

    @Test
    public void consentGivenShowsTheBannerAndIsRemembered() throws Exception {
        // Turns back on the consent flow that reset turned off.
        PLApplication.rgpd_activated = true;
        Activity start = launch();
        // Accepting must allow ads and put the banner in the start screen's banner area, as the
        // same view that StickerActivity keeps.
        answerConsent(AlertDialog.BUTTON_POSITIVE);
        assertTrue(PLApplication.can_show_ads);
        assertSame(StickerActivity.adview, ((ViewGroup) start.findViewById(R.id.banner)).getChildAt(0));

        // A new start asks no more, shows the banner and keeps the start screen clear of it.
        PLApplication.can_show_ads = false;
        Activity again = launch();
        // answerConsent reset the dialog shadow, so any dialog here would be a new prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertSame(StickerActivity.adview, ((ViewGroup) again.findViewById(R.id.banner)).getChildAt(0));
        View scroll = again.findViewById(R.id.fragment_main_scrollview);
        // The scroll view's bottom margin matches the banner height, so no content sits under the
        // banner.
        assertEquals(StickerActivity.adview.getHeight(), ((ViewGroup.MarginLayoutParams) scroll.getLayoutParams()).bottomMargin);
    }

    @Test
    public void consentRefusedShowsNoBanner() throws Exception {
        PLApplication.rgpd_activated = true;
        Activity start = launch();
        answerConsent(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(PLApplication.can_show_ads);
        // Refusal leaves the banner area empty.
        assertEquals(0, ((ViewGroup) start.findViewById(R.id.banner)).getChildCount());
    }

    static void answerConsent(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets the work posted by the button's click finish before the flags are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Forgetting the dialog lets a later launch check that no new one appears.
        ShadowAlertDialog.reset();
    }

    @Test
    public void withoutTheConsentFlowAdsAreAllowedAtOnce() throws Exception {
        launch();
        // With rgpd_activated false, no dialog is shown and ads are allowed straight away.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(PLApplication.can_show_ads);
    }

    @Test
    public void startLoadsTheAppsOwnFolders() throws Exception {
        launch();
        // The loaders run on background threads; this waits up to 200 times 25 ms, that is 5
        // seconds, for three folders.
        for (int i = 0; i < 200 && PLApplication.folders_list.size() < 3; i++)
            Thread.sleep(25);
        // The app's own root comes first under the app name, then its subfolders, with each uri at
        // the same index as its name.
        assertEquals(Arrays.asList(PLApplication.getStringPL(R.string.app_name), "animals", "backgrounds"), PLApplication.folders_list);
        assertEquals(Arrays.asList(A + "files", A + "animals/files", A + "backgrounds/files"), PLApplication.uri_content_list);
    }

    @Test
    public void siblingAppsAreListedAndTheOwnProviderLeftOut() {
        // A second installed package with an AssetsProvider under another authority stands for a
        // sibling sticker app.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "valdano.template.com.ContentProvider.AssetsProvider.app_dogs";
        Robolectric.setupContentProvider(AssetsProvider.class, provider.authority);
        PackageInfo dogs = new PackageInfo();
        dogs.packageName = provider.packageName = "com.example.dogs";
        dogs.applicationInfo = provider.applicationInfo = new ApplicationInfo();
        dogs.applicationInfo.nonLocalizedLabel = "Dogs";
        dogs.providers = new ProviderInfo[]{provider};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dogs);

        // Run directly on this thread, so the lists are filled when it returns.
        new LoadContentStickers(RuntimeEnvironment.getApplication()).loadInBackground();
        // Only the sibling is listed, by its label and with its root files uri; the app's own
        // provider does not appear.
        assertEquals(Arrays.asList("Dogs"), PLApplication.folders_list);
        assertEquals(Arrays.asList("content://" + provider.authority + "/files"), PLApplication.uri_content_list);
    }

    @Test
    public void providerListsFoldersAndServesTheAssets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Cursor folders = app.getContentResolver().query(Uri.parse(A + "folders"), null, null, null, null);
        // The root holds two folders, animals and backgrounds, sorted by name.
        assertEquals(2, folders.getCount());
        folders.moveToLast();
        assertEquals("backgrounds", folders.getString(folders.getColumnIndex("file_name")));
        // A folder with no subfolders, or one that does not exist, gives an empty cursor.
        assertEquals(0, app.getContentResolver().query(Uri.parse(A + "backgrounds/folders"), null, null, null, null).getCount());
        assertEquals(0, app.getContentResolver().query(Uri.parse(A + "unknown/files"), null, null, null, null).getCount());

        byte[] asset = app.getAssets().open("animals/cat.png").readAllBytes();
        // The provider serves the asset's bytes unchanged through openAssetFile.
        assertArrayEquals(asset, app.getContentResolver().openInputStream(Uri.parse(A + "animals/cat.png")).readAllBytes());
    }
}

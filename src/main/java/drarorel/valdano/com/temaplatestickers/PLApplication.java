/*
 * Holds the process-wide state that the activities and loaders share: two index-aligned lists of
 * sticker folder names and their content uris, the consent and ad flags, and the one application
 * instance. It registers for activity lifecycle callbacks in onCreate. This lets it track the
 * activity now in front for code that has none of its own.
 */
package drarorel.valdano.com.temaplatestickers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The application: the sticker folders found by the loaders (index-aligned names and uris), the
 * consent and ad flags, and the activity now resumed.
 */
public class PLApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static ArrayList<String> folders_list = new ArrayList<>();
    public static ArrayList<String> uri_content_list = new ArrayList<>();
    public static boolean rgpd_activated = true;
    public static boolean rgpd_debug = false;
    public static boolean can_show_ads = false;

    private static PLApplication instance;
    private Activity current_activity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity exists, so getAppContext, getStringPL and get_current_activity
        // can be called from static code from here on.
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    public static String getStringPL(int id) {
        return instance.getString(id);
    }

    public static Activity get_current_activity() {
        return instance.current_activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current_activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is the one recorded, so a pause arriving after
        // another activity has resumed does not wipe the newer one.
        if (current_activity == activity)
            current_activity = null;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}

// Stand-in for Google's consent service (not served here): a plain consent dialog, answer kept on the device.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {}

    static SharedPreferences answers(Context context) {
        return context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(answers(context));
    }

    /** Shows the form until it has been answered once; the listener runs once there is an answer. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        SharedPreferences answers = answers(activity);
        if (answers.contains("consent")) {
            listener.onConsentFormDismissed(null);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("This app shows ads. May they use your data?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(answers, true, listener))
                .setNegativeButton("No consent", (dialog, which) -> answer(answers, false, listener))
                .show();
    }

    private static void answer(SharedPreferences answers, boolean consent, ConsentForm.OnConsentFormDismissedListener listener) {
        answers.edit().putBoolean("consent", consent).commit();
        listener.onConsentFormDismissed(null);
    }
}

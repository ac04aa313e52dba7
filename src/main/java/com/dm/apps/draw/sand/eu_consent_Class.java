/*
 * Static helpers that screens call with a context or an activity: a connectivity check, a
 * two-button ad-consent dialog whose answer is stored through FastSave, an exit confirmation,
 * short toasts, and share and rate intents. The share and rate intents are built from
 * DilipMasterHelper.rate_url followed by the package name. Neither consent entry point reads the
 * stored answer, and both show the same dialog.
 */
package com.dm.apps.draw.sand;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Static helpers the screens share: network state, the ad-consent choice, the exit dialog, toasts
 * and the store links.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        // Returns true only when the system reports an active network that is connected; no active
        // network gives false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks an EEA user for personalised or non-personalised ads. The choice is saved, so the next
     * AdMobConsent of a screen goes on to load ads.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // The context argument goes unused; only the activity hosts the dialog.
        ConsentDialog(activity);
    }

    /**
     * The same choice, offered again from Settings whatever was chosen before.
     */
    public static void DoConsentProcess_Setting(Context context, Activity activity) {
        ConsentDialog(activity);
    }

    private static void ConsentDialog(Activity activity) {
        // The dialog can't be cancelled, so the user must pick one of the two buttons to dismiss
        // it.
        new AlertDialog.Builder(activity)
                .setTitle("Ads consent")
                .setMessage("We show ads to keep this app free. Can we use your data to show you ads that suit you?")
                .setCancelable(false)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing personalised ads stores false for the non-personalised flag.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    private static void SaveConsent(boolean non_personalized) {
        // Both keys are written together: ADS_CONSENT_SET marks that a choice exists, and
        // SHOW_NON_PERSONALIZE_ADS holds that choice.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
    }

    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes finishes only the given activity; No has no listener and just
                        // dismisses the dialog.
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static void ShowErrorToast(Context context, String message) {
        // Shows the same short toast as ShowSuccessToast; the two differ only in name.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the rate_url prefix with this app's package name appended, the same
        // link that RateApp opens.
        share.putExtra(Intent.EXTRA_TEXT, DilipMasterHelper.rate_url + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share app via"));
    }

    public static void RateApp(Context context) {
        // Opens the store link for this package in whatever app handles the URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(DilipMasterHelper.rate_url + context.getPackageName())));
    }
}

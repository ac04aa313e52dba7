/*
 * Reaches the settings screen from the home screen's settings button and checks its title,
 * version, consent row, the remove-ads purchase paths, its outbound links and how it closes. Each
 * test opens its own screen through settings(), so anything saved with FastSave before that call
 * is in place when that screen is built. store() must run before settings(): it registers an
 * in-process billing service for the bind intent, so a bind made while the screen starts can reach
 * it. Without store() no service is registered, and the remove-ads tap has no store to talk to.
 */
package com.dm.apps.draw.sand;

import static com.dm.apps.draw.sand.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Goes home, tap, next, as a user would; next fails the test unless the home screen's last
     * started activity is SettingsActivity.
     */
    private static SettingsActivity settings() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        tap(home, R.id.img_setting);
        return next(home, SettingsActivity.class);
    }

    /** A store billing service bound for this test only, answering buy requests with the response. */
    private static void store(final int buyResponse) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        // The service must be known to the package manager and match the bind action through an
        // intent filter, so that queries for that intent resolve to it.
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app().getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
        // A bindService call with an intent equal to bind then connects to this Stub in the same
        // process, with no IPC.
        shadowOf((Application) app()).setComponentNameAndServiceForBindServiceForIntent(bind, service, new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // 0 is the billing API's OK code, so billing counts as supported.
                return 0;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle answer = new Bundle();
                // buyResponse is the code the screen reads back, for example 7 for an item the
                // user already owns or 0 for OK.
                answer.putInt("RESPONSE_CODE", buyResponse);
                // The PendingIntent wraps an empty Intent, so sending it starts no real store
                // page; FLAG_IMMUTABLE is given because newer Android versions require a
                // mutability flag.
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        });
    }

    @Test
    public void opensWithItsTitleTheVersionAndTheConsentRowOnlyForEeaUsers() {
        SettingsActivity settings = settings();
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_txt_version)).getText().toString());
        // Neither consent flag has been saved yet, and FastSave's getBoolean gives false for such
        // keys, so the row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_admobconsent).getVisibility());

        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        // A new screen is opened for this check, so the flags saved above are in place before it
        // is built.
        assertEquals(View.VISIBLE, settings().findViewById(R.id.setting_rel_admobconsent).getVisibility());
    }

    @Test
    public void removeAdsStaysUnpaidWithoutAStore() {
        SettingsActivity settings = settings();
        tap(settings, R.id.setting_rel_adfree);
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
    }

    @Test
    public void anAlreadyOwnedPurchaseRemovesTheAds() {
        // The buy request answers 7, already owned, which the test expects to count as a finished
        // purchase.
        store(7);
        SettingsActivity settings = settings();
        tap(settings, R.id.setting_rel_adfree);
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_view_1).getVisibility());
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyIsNoSuccess() {
        // The buy request answers OK, so the flow goes on to wait for the purchase result, which
        // the test then hands over directly.
        store(0);
        SettingsActivity settings = settings();
        tap(settings, R.id.setting_rel_adfree);
        // The purchase data names remove_ads with purchaseState 0, but its signature is one the
        // screen must reject.
        Intent result = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\",\"purchaseState\":0}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVkIGJ5IG5vYm9keQ==");
        settings.onActivityResult(SettingsActivity.BUY_REQUEST_CODE, Activity.RESULT_OK, result);
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
    }

    @Test
    public void theConsentRowOffersTheChoiceOnlineAndAnErrorOffline() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        SettingsActivity settings = settings();
        // No alert has been shown in this test yet, so the latest is null.
        assertNull(dialog());
        tap(settings, R.id.setting_rel_admobconsent);
        assertTrue(dialog().isShowing());

        offline();
        // Dismissing first means that, if the next tap showed no new dialog, the latest alert is
        // still this dismissed one, so isShowing is false.
        dialog().dismiss();
        tap(settings, R.id.setting_rel_admobconsent);
        assertFalse(dialog().isShowing());
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareRatePrivacyAndLicencesOpenWhatTheyName() {
        SettingsActivity settings = settings();
        // Share and rate both use the store link, built from rate_url plus the package name.
        String storeLink = DilipMasterHelper.rate_url + "com.dm.apps.draw.sand";
        tap(settings, R.id.setting_rel_shareapp);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and the link is its text.
        assertEquals(storeLink, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        tap(settings, R.id.setting_rel_rateus);
        assertEquals(Uri.parse(storeLink), shadowOf(settings).getNextStartedActivity().getData());

        tap(settings, R.id.setting_rel_privacy);
        eu_consent_PrivacyPolicyActivity privacy = next(settings, eu_consent_PrivacyPolicyActivity.class);
        WebView page = find(privacy.getWindow().getDecorView(), WebView.class);
        // find walks the decor view depth first and returns the first WebView it meets.
        assertEquals(eu_consent_Helper.privacy_policy_url, shadowOf(page).getLastLoadedUrl());

        tap(settings, R.id.setting_rel_license);
        WebView notices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // The notices come in through loadDataWithBaseURL, not loadUrl, so the test reads the HTML
        // data it was given.
        String listed = shadowOf(notices).getLastLoadDataWithBaseURL().data;
        assertTrue(listed.contains("Dexter"));
        assertTrue(listed.contains("LicensesDialog"));
        assertTrue(listed.contains("Android Support Library"));
    }

    @Test
    public void theUpArrowAndBackCloseTheScreen() {
        SettingsActivity settings = settings();
        // A menu item with android.R.id.home stands for the action bar's up arrow.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());

        // The first screen is already finishing, so back is tried on a fresh one.
        SettingsActivity again = settings();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}

/*
 * Settings screen showing the app version and rows for removing ads by in-app purchase, revisiting
 * ad consent (visible only to EEA users), sharing, rating, the privacy policy and open-source
 * licenses. setview builds everything once from onCreate, including an IabHelper whose setup only
 * logs its result. The purchase callback stores REMOVE_ADS in FastSave and hides the ad area and
 * the ad-free row. onResume runs the same consent-gated ad loading as the picker screen. Leaving
 * by back or by the home arrow first shows a loaded interstitial, whose close callback then
 * finishes the activity.
 */
package com.dm.apps.draw.sand;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.draw.sand.inapp.IabHelper;
import com.dm.apps.draw.sand.inapp.IabResult;
import com.dm.apps.draw.sand.inapp.Purchase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingsActivity extends AppCompatActivity {

    Typeface font_type;
    ActionBar actionBar;
    TextView lbl_versionname, lbl_adfree, lbl_adconsent, lbl_shareapp, lbl_rateus, lbl_privacy, lbl_license;
    TextView txt_versionname, txt_actionTitle;
    RelativeLayout rel_adfree, rel_adconsent, rel_shareapp, rel_rateus, rel_privacy, rel_license;
    RelativeLayout rel_ad_layout;
    View view_below_adfree, view_below_adconsent;
    /**
     * Read once in setview from EEA_USER to decide whether the consent row and its divider are
     * shown.
     */
    boolean is_eea_user = false;
    InterstitialAd admob_interstitial;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;
    /**
     * Static reference to the current instance, set in setview and passed to both consent flows.
     */
    public static Activity setting_activity;

    //inapp
    private IabHelper buyHelper;

    /**
     * Passed to launchPurchaseFlow; the purchase result comes back through onActivityResult, which
     * hands it to buyHelper.
     */
    protected static final int BUY_REQUEST_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        // The whole setup is wrapped in one try. If any step throws, for example when reading
        // package info, the listeners after it are never attached and the error is only printed.
        try {
            setContentView(R.layout.activity_settings);

            ActionBar ab = getSupportActionBar();
            // Enables the up arrow, whose clicks arrive in onOptionsItemSelected as
            // android.R.id.home.
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Settings");

            setting_activity = this;
            font_type = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);

            //inapp
            buyHelper = new IabHelper(
                    this,
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApaAX+fU3gue23C" +
                            "6gjSN9VyVCCr3VysxHMn9yenlGpHvg9ZD/WqliTw9w1w/5nfyIrzZanlKsP6MBmKBMP" +
                            "hvdA7kmTTf5JlyIeAklw8wFLe3UHWCXv025ztv/1rjaUZis9WVGjieXeQ3H6Awgf4559S" +
                            "o4H9ngjmWXHXgAMHW0eU6X3GSSepLrqO7p2skJEdaVlWNR9AMk55UdFAI+djNWMrkChWW" +
                            "OxPzSoCVxwKuZO5m33hlXXxOGyelD6QWvOEMF48D5cKeccB9r0oFJpSwNpUW+ochwYwad" +
                            "9v9PaN+76pF/zCTq0taPBAIIKJSocIDtfvOicdzJxftUUnTo4id5TwIDAQAB"
            );

            // Setup runs asynchronously and its result is only logged. Nothing records whether it
            // succeeded before InappProductProcess uses buyHelper.
            buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.e("InApp", "Failed: " + result);
                    } else {
                        Log.e("InApp", "In-app set up OK");
                    }
                }
            });

            lbl_versionname = (TextView) findViewById(R.id.setting_lbl_version);
            lbl_adfree = (TextView) findViewById(R.id.setting_lbl_adfree);
            lbl_adconsent = (TextView) findViewById(R.id.setting_lbl_admobconsent);
            lbl_shareapp = (TextView) findViewById(R.id.setting_lbl_shareapp);
            lbl_rateus = (TextView) findViewById(R.id.setting_lbl_rateus);
            lbl_privacy = (TextView) findViewById(R.id.setting_lbl_privacy);
            lbl_license = (TextView) findViewById(R.id.setting_lbl_license);
            txt_versionname = (TextView) findViewById(R.id.setting_txt_version);

            rel_adfree = (RelativeLayout) findViewById(R.id.setting_rel_adfree);
            rel_adconsent = (RelativeLayout) findViewById(R.id.setting_rel_admobconsent);
            rel_shareapp = (RelativeLayout) findViewById(R.id.setting_rel_shareapp);
            rel_rateus = (RelativeLayout) findViewById(R.id.setting_rel_rateus);
            rel_privacy = (RelativeLayout) findViewById(R.id.setting_rel_privacy);
            rel_license = (RelativeLayout) findViewById(R.id.setting_rel_license);

            // Dividers under the ad-free and consent rows; each is hidden together with its row so
            // no stray divider is left behind.
            view_below_adfree = findViewById(R.id.setting_view_1);
            view_below_adconsent = findViewById(R.id.setting_view_3);

            lbl_versionname.setTypeface(font_type);
            lbl_adfree.setTypeface(font_type);
            lbl_adconsent.setTypeface(font_type);
            lbl_shareapp.setTypeface(font_type);
            lbl_rateus.setTypeface(font_type);
            lbl_privacy.setTypeface(font_type);
            lbl_license.setTypeface(font_type);
            txt_versionname.setTypeface(font_type);

            PackageManager packageManager = this.getPackageManager();
            // getPackageInfo declares NameNotFoundException, which is caught by the outer try.
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            String version = packageInfo.versionName;
            txt_versionname.setText(version);

            is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");
            if (!is_eea_user) {
                rel_adconsent.setVisibility(View.GONE);
                view_below_adconsent.setVisibility(View.GONE);
            } else {
                rel_adconsent.setVisibility(View.VISIBLE);
                view_below_adconsent.setVisibility(View.VISIBLE);
            }

            // Starts the purchase of the SKU held in eu_consent_Helper.remove_ads_sku.
            rel_adfree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InappProductProcess(eu_consent_Helper.remove_ads_sku);
                }
            });

            rel_adconsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent can only be reopened while online; otherwise an error toast is shown
                    // and nothing else happens.
                    if (eu_consent_Class.isOnline(SettingsActivity.this)) {
                        eu_consent_Class.DoConsentProcess_Setting(SettingsActivity.this,
                                SettingsActivity.setting_activity);
                    } else {
                        eu_consent_Class.ShowErrorToast(SettingsActivity.this, "Please enable your internet connection!");
                    }
                }
            });

            rel_shareapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eu_consent_Class.ShareApp(SettingsActivity.this);
                }
            });

            rel_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eu_consent_Class.RateApp(SettingsActivity.this);
                }
            });

            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyPolicyScreen();
                }
            });

            rel_license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LicenseAgreement();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the purchase with BUY_REQUEST_CODE and an empty extra string. The listener runs
     * once onActivityResult has passed the result to buyHelper. The success branch and the
     * already-owned branch do the same work: they store REMOVE_ADS as true, so later AdMobConsent
     * calls and back presses skip ads, then hide the ad area, the ad-free row and its divider. Any
     * other result changes nothing.
     */
    private void InappProductProcess(String SKU) {
        buyHelper.launchPurchaseFlow(this, SKU, BUY_REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        try {
                            if (result.isSuccess()) {
                                eu_consent_Class.ShowSuccessToast(SettingsActivity.this, "Ads removed successfully.");
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                                rel_ad_layout.setVisibility(View.GONE);
                                rel_adfree.setVisibility(View.GONE);
                                view_below_adfree.setVisibility(View.GONE);
                            } else if (result.getResponse() == 7) {
                                // item already owned
                                eu_consent_Class.ShowSuccessToast(SettingsActivity.this, "Item already purchased.");
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                                rel_ad_layout.setVisibility(View.GONE);
                                rel_adfree.setVisibility(View.GONE);
                                view_below_adfree.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when the helper was never built, which happens if setview threw before
        // constructing it.
        if (buyHelper == null) return;
        // handleActivityResult returns true when the result belonged to the purchase flow and was
        // consumed there.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void PrivacyPolicyScreen() {
        Intent myWebView = new Intent(this, eu_consent_PrivacyPolicyActivity.class);
        startActivity(myWebView);
    }

    /**
     * Shows a dialog listing the notices read from the raw resource R.raw.notices.
     */
    private void LicenseAgreement() {
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build()
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Same gating as on the picker screen, with one addition: whenever ads are hidden, whether
     * offline or removed, the ad-free row and its divider are hidden too. Example: offline and not
     * purchased hides the purchase row. Nothing here sets it visible again, so it stays hidden
     * until the activity is created anew.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(this, SettingsActivity.setting_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_adfree.setVisibility(View.GONE);
                view_below_adfree.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_adfree.setVisibility(View.GONE);
            view_below_adfree.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the picker screen's ad loading. Here the interstitial close callback calls
     * BackScreen, which finishes this activity.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int errorCode) {
                }

                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow follows the same path as back: a loaded interstitial is shown first,
        // otherwise the activity finishes at once. The call then still falls through to super and
        // returns its value.
        if (item.getItemId() == android.R.id.home) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // BackScreen finishes the activity, after the interstitial closes if one is shown.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * When the interstitial is missing (for example when this visit was offline or consent was
     * pending) or not yet loaded, finishing happens immediately.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Only finishes; unlike the picker screen, there is no stored position to branch on.
     */
    private void BackScreen() {
        finish();
    }
}

/*
 * Shows a full-screen picker with three options, each of which opens DrawActivity with its number
 * in the "sand" extra; back press finishes the picker instead. Each tap first stores the choice in
 * send_position, then either shows a loaded interstitial or goes straight to BackScreen. When the
 * ad closes, its listener calls BackScreen, which reads send_position to decide between finishing
 * and launching the drawing screen. onResume calls AdMobConsent, which loads ads only when they
 * are not removed, the device is online and, for EEA users, consent is already recorded; otherwise
 * the ad area is hidden.
 */
package com.dm.apps.draw.sand;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SendSelectActivity extends Activity {
    Typeface typeface;
    Animation push_animation;
    TextView textTitle;
    SharedPreferences prefe;
    LinearLayout banner;
    RelativeLayout rel_ad_layout;

    InterstitialAd admob_interstitial;
    AdView admob_banner_view;
    AdRequest interstitial_adRequest, banner_adRequest;
    /**
     * Choice read later by BackScreen: 0 means finish, and 1 to 3 are forwarded to DrawActivity as
     * the "sand" extra. It must be set before ShowInterstitialAd, because the ad's close callback
     * runs afterwards and reads whatever value is stored then.
     */
    int send_position = 1;
    /**
     * Both static fields refer to the running instance; activity is reassigned on each onResume
     * and handed to the consent process.
     */
    public static Activity activity;
    public static Activity select_send_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window feature and fullscreen flags are applied before setContentView, since window
        // features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_send);
        select_send_activity = this;

        push_animation = AnimationUtils.loadAnimation(this,
                R.anim.button_push);

        prefe = PreferenceManager.getDefaultSharedPreferences(this);

        textTitle = (TextView) findViewById(R.id.textTitle);

        /* Create font style object from assets */
        typeface = Typeface.createFromAsset(getAssets(),DilipMasterHelper.app_font_path);
        textTitle.setTypeface(typeface);
    }

    /**
     * While "primeraV" is true (its default when the key is absent), a tap only stores false and
     * nothing else happens, so the very first tap after install does not navigate. Later taps set
     * position 1 and go on through the ad or straight to DrawScreen.
     */
    public void ongolden(View view) {
        view.startAnimation(push_animation);
        if (prefe.getBoolean("primeraV", true)) {
            prefe.edit().putBoolean("primeraV", false).commit();
        } else {
            send_position = 1;
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }
    }

    /**
     * Same flow as ongolden, but with position 2.
     */
    public void ongray(View view) {
        view.startAnimation(push_animation);
        if (prefe.getBoolean("primeraV", true)) {
            prefe.edit().putBoolean("primeraV", false).commit();
        } else {
            send_position = 2;
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }
    }

    /**
     * Same flow as ongolden, but with position 3.
     */
    public void onred(View view) {
        view.startAnimation(push_animation);
        if (prefe.getBoolean("primeraV", true)) {
            prefe.edit().putBoolean("primeraV", false).commit();
        } else {
            send_position = 3;
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }
    }

    @Override
    public void onResume() {
        // super.onResume sits inside the try, so an exception from it or from the ad setup is
        // swallowed and the screen simply stays without ads.
        try {
            super.onResume();
            activity = SendSelectActivity.this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Example: ads not removed, online, EEA user without ADS_CONSENT_SET hands off to the consent
     * process instead of LoadAd, so no interstitial exists and taps go straight to BackScreen.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(this, SendSelectActivity.activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Both requests are built from the same flag, so banner and interstitial share one
     * personalization setting. The close listener calling BackScreen is how navigation continues
     * after an ad is shown.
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

            // A new interstitial is created on every resume, replacing the one from the previous
            // resume.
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
    public void onBackPressed() {
        send_position = 0;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Navigation always proceeds: with no interstitial or one still loading, BackScreen runs at
     * once; otherwise it runs later from onAdClosed.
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
     * Cases 1, 2 and 3 all call DrawScreen, which forwards the stored value itself; any other
     * value does nothing.
     */
    private void BackScreen() {
        switch (send_position) {
            case 0:
                finish();
                overridePendingTransition(0, 0);
                break;
            case 1:
                DrawScreen();
                break;
            case 2:
                DrawScreen();
                break;
            case 3:
                DrawScreen();
                break;
            default:
                break;
        }
    }

    /**
     * The picker is not finished here, so leaving DrawActivity returns to it.
     */
    private void DrawScreen() {
        Intent i = new Intent(SendSelectActivity.this, DrawActivity.class);
        i.putExtra("sand", send_position);
        startActivity(i);
        overridePendingTransition(0, 0);
    }
}

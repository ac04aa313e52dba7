/*
 * Runs the app's home screen: a full-screen layout with a title, start and gallery buttons and a
 * settings icon, where each button passes through a storage-permission request before opening the
 * next screen. On creation it also schedules two daily wake-up alarms, unless the stored
 * REMOVE_ADS flag is set. Each time the screen resumes, AdMobConsent reads the stored ad and
 * consent flags and then loads a native install ad into the layout, hands off to the consent flow,
 * or hides both ad containers. Back presses go to an exit screen or an exit dialog, chosen by the
 * same flags.
 */
package com.dm.apps.draw.sand;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.draw.sand.firebase.EveningReceiver;
import com.dm.apps.draw.sand.firebase.MorningReceiver;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Calendar;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class HomeActivity extends Activity {

    /**
     * Set to this activity in onCreate and passed as the activity argument to the consent flow and
     * the exit dialog.
     */
    Activity home_activity = null;

    TextView txttitle;
    Button btstart, btgallery;
    ImageView img_setting;
    Typeface typeface;
    /**
     * Loaded once in onCreate and shared by every click handler, so each tap plays the same push
     * animation.
     */
    Animation push_animation;

    RelativeLayout rel_static_ad_layout, rel_native_ad;
    /**
     * Built by LoadAd according to the non-personalized flag.
     */
    AdRequest native_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title request has to come before setContentView, because the framework rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        home_activity = HomeActivity.this;
        // MyExitView is given this activity here; onBackPressed later opens its exit screen.
        MyExitView.init(HomeActivity.this);

        // Alarms are scheduled on every creation. Each alarm uses FLAG_UPDATE_CURRENT with the
        // same intent, so a repeat call replaces the existing alarm rather than adding another.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            MorningTask();
            EveningTask();
        }

        push_animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.button_push);

        // The font comes from the asset path held in DilipMasterHelper and is applied to the title
        // and both buttons.
        typeface = Typeface.createFromAsset(getAssets(), DilipMasterHelper.app_font_path);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        txttitle = (TextView) findViewById(R.id.txttitle);
        btstart = (Button) findViewById(R.id.btstart);
        btgallery = (Button) findViewById(R.id.btgallery);

        txttitle.setTypeface(typeface);
        btstart.setTypeface(typeface);
        btgallery.setTypeface(typeface);

        btstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                PermissionDilogStart();
            }
        });

        btgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                PermissionDilogGallery();
            }
        });

        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                SettingScreen();
            }
        });
    }

    private void SettingScreen() {
        startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
    }

    /**
     * Requests read and write storage through Dexter. onPermissionsChecked calls doStart without
     * inspecting the report, so the next screen opens whether the permissions were granted or
     * denied.
     */
    private void PermissionDilogStart(){
        Dexter.withActivity(HomeActivity.this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        doStart();
                    }
                    // Continuing with the token asks again, so the check always finishes.
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Makes the same request as PermissionDilogStart, but finishes by opening the folder list
     * through doGallery.
     */
    private void PermissionDilogGallery(){
        Dexter.withActivity(HomeActivity.this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        doGallery();
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    protected void PrivacyPolicyScreen() {
        startActivity(new Intent(HomeActivity.this, eu_consent_PrivacyPolicyActivity.class));
    }

    /**
     * Passing 0, 0 to overridePendingTransition turns off the open animation. Any exception from
     * starting the activity is swallowed, which leaves the user on this screen.
     */
    public void doGallery() {
        try {
            startActivity(new Intent(HomeActivity.this, FolderActivity.class));
            overridePendingTransition(0, 0);
        } catch (Exception ignored) { ignored.toString();
        }
    }

    /**
     * Posts SelectSendScreen on a Handler for the current thread's looper, 250 + 100 = 350 ms
     * later, so the button's push animation can run before the next screen appears.
     */
    public void doStart() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SelectSendScreen();
            }
        }, 250 + 100);
    }

    /**
     * Takes a View argument, the form used by click handlers declared in a layout. It animates the
     * view and hands the rating action to eu_consent_Class.
     */
    public void doRate(View view) {
        view.startAnimation(push_animation);
        eu_consent_Class.RateApp(HomeActivity.this);
    }

    protected void SelectSendScreen() {
        startActivity(new Intent(HomeActivity.this, SendSelectActivity.class));
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this from onResume rather than onCreate rechecks the ad state every time the
        // screen comes back to the front, for example after the consent flow or the settings
        // screen.
        AdMobConsent();
    }

    /**
     * Decides the ad state from four stored flags. With REMOVE_ADS set or no connection, both ad
     * containers are hidden. Otherwise a non-EEA user, or an EEA user with ADS_CONSENT_SET, gets
     * LoadAd, and an EEA user without it is sent to DoConsentProcess. For example, online with
     * EEA_USER true and ADS_CONSENT_SET false starts the consent process and loads no ad on this
     * pass.
     */
    private void AdMobConsent(){
        boolean remove_ads =  FastSave.getInstance().getBoolean("REMOVE_ADS");
        if(!remove_ads){
            if(eu_consent_Class.isOnline(HomeActivity.this)){
                if (FastSave.getInstance().getBoolean("EEA_USER")){
                    boolean consent_status = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");
                    if(consent_status){
                        LoadAd();
                    }else {
                        eu_consent_Class.DoConsentProcess(HomeActivity.this, home_activity);
                    }
                }else {
                    LoadAd();
                }
            }else {
                // Offline, both the native ad container and the static ad layout are set to GONE,
                // so they take no space in the layout.
                rel_native_ad = (RelativeLayout)findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
                rel_static_ad_layout = (RelativeLayout)findViewById(R.id.rel_staticad);
                rel_static_ad_layout.setVisibility(View.GONE);
            }
        }else {
            rel_native_ad = (RelativeLayout)findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
            rel_static_ad_layout = (RelativeLayout)findViewById(R.id.rel_staticad);
            rel_static_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds native_adRequest, adding the npa=1 extra through AdMobAdapter when
     * SHOW_NON_PERSONALIZE_ADS is set so AdMob serves non-personalized ads. It then makes the ad
     * container visible and starts the native load.
     */
    private void LoadAd(){
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean show_npa = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
            if(show_npa){
                native_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }else {
                native_adRequest = new AdRequest.Builder().build();
            }

            rel_native_ad = (RelativeLayout)findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            DisplayNativeAd(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles only app-install ads; a false argument returns at once without loading. When an ad
     * arrives, the loader inflates the custom layout into native_ad_layout. Video starts muted,
     * and the loader builds its own request using the same npa rule as LoadAd.
     */
    private void DisplayNativeAd(boolean isInstallAd){
        if(!isInstallAd){
            return;
        }
        String ad_id = eu_consent_Helper.ad_mob_native_ad_id;
        AdLoader.Builder builder = new AdLoader.Builder(HomeActivity.this, ad_id);
        if(isInstallAd){ //Custom Template
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.native_ad_layout);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.native_app_install_custom_big, null);
                    PopulateAppInstallAdView(ad, adView);
                    // Clearing the frame first keeps only the newest ad, since a new load starts
                    // on every resume.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // A failed load does nothing here, so the frame keeps whatever it already held.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        boolean show_npa = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
        if(show_npa){
            adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
        }else {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Binds each asset view of the inflated install-ad layout and fills the headline, body and
     * call-to-action text. Price, store and rating are shown only when the ad supplies them.
     * setNativeAd is called last, so all views are registered before the ad is attached.
     */
    private void PopulateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setIconView(adView.findViewById(R.id.native_ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.native_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.native_ad_body));
        adView.setStarRatingView(adView.findViewById(R.id.native_ad_stars));
        adView.setPriceView(adView.findViewById(R.id.native_ad_price));
        adView.setStoreView(adView.findViewById(R.id.native_ad_store));
        adView.setCallToActionView(adView.findViewById(R.id.native_ad_call_to_action));

        MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
        adView.setMediaView(mediaView);

        String title_first = nativeAppInstallAd.getHeadline().toString();
        String title_second = nativeAppInstallAd.getBody().toString();
        String title_third = nativeAppInstallAd.getCallToAction().toString();
        ((TextView)adView.getHeadlineView()).setText(title_first);
        ((TextView)adView.getBodyView()).setText(title_second);
        ((Button)adView.getCallToActionView()).setText(title_third);

        // The first of the ad's images goes into the icon view; with no images, the icon view
        // keeps its layout default.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView)adView.getIconView()).setImageDrawable(images.get(0).getDrawable());
        }

        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        // getStarRating returns a Double, hence floatValue for the RatingBar; the rating is set
        // before the bar is made visible.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // These settings run after the checks above and decide the final state: media and body are
        // shown, while store and price end hidden even when the ad supplied them.
        mediaView.setVisibility(View.VISIBLE);
        adView.getBodyView().setVisibility(View.VISIBLE);
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Does not call super, so the activity does not close here directly. With ads enabled and a
     * connection, MyExitView's exit screen receives the stored flags and the native ad id, with
     * remove_ads always false on that path. Otherwise eu_consent_Class shows its exit dialog.
     */
    @Override
    public void onBackPressed() {
        boolean remove_ads =  FastSave.getInstance().getBoolean("REMOVE_ADS");
        if(!remove_ads){
            if(eu_consent_Class.isOnline(HomeActivity.this)){
                MyExitView.OpenExitScreen(remove_ads,
                        FastSave.getInstance().getBoolean("EEA_USER"),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET"),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"),
                        eu_consent_Helper.ad_mob_native_ad_id);
            }else {
                eu_consent_Class.ExitDialog(HomeActivity.this, home_activity);
            }
        }else {
            eu_consent_Class.ExitDialog(HomeActivity.this, home_activity);
        }
    }

    /**
     * Schedules a daily RTC_WAKEUP broadcast to MorningReceiver at 10:00 local time. Example: at
     * 14:30, 10:00 today has already passed, so one day is added and the first alarm fires
     * tomorrow at 10:00, then every INTERVAL_DAY. At 09:00 it fires today.
     */
    public void MorningTask() {
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        firingCal.set(Calendar.HOUR_OF_DAY, 10); // At the hour you want
        firingCal.set(Calendar.MINUTE, 0); // Particular minute
        firingCal.set(Calendar.SECOND, 0); // particular second
        firingCal.set(Calendar.MILLISECOND, 0);
        if (currentCal.after(firingCal)) {
            firingCal.add(Calendar.DATE, 1);
        }
        Intent myIntent = new Intent(HomeActivity.this,MorningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                HomeActivity.this, 10000, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Schedules the same way at 18:00 for EveningReceiver. It reuses request code 10000, but the
     * two PendingIntents stay separate because their intents name different receiver classes, so
     * neither alarm replaces the other.
     */
    public void EveningTask(){
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        firingCal.set(Calendar.HOUR_OF_DAY, 18); // At the hour you want
        firingCal.set(Calendar.MINUTE, 0); // Particular minute
        firingCal.set(Calendar.SECOND, 0); // particular second
        firingCal.set(Calendar.MILLISECOND, 0);
        if (currentCal.after(firingCal)) {
            firingCal.add(Calendar.DATE, 1);
        }

        Intent myIntent = new Intent(HomeActivity.this,EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                HomeActivity.this, 10000, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}

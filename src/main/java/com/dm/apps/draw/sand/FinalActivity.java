/*
 * Shows the finished picture from EditorActivity.saveBit and offers to share it, go home or open
 * the saved-images folder. Going home or to the folder finishes each other recorded screen whose
 * static field is not null, which closes the earlier flow. The folder path then opens a fresh
 * FolderActivity. On every resume the consent and ad step runs, and it either loads a banner or
 * hides the ad area.
 */
package com.dm.apps.draw.sand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FinalActivity extends Activity {

    Animation push_animation;
    /**
     * activity is reset to this screen in onResume and passed to the consent process.
     */
    public static Activity final_activity, activity;
    ImageView final_img;


    Button btshare, bthome, btfolder;

    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_final);

        
        final_activity = this;

        
        // Animation Load
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        typeface = Typeface.createFromAsset(getAssets(), DilipMasterHelper.app_font_path);

        btshare = (Button) findViewById(R.id.btshare);
        bthome = (Button) findViewById(R.id.bthome);
        btfolder = (Button) findViewById(R.id.btfolder);

        btshare.setTypeface(typeface);
        bthome.setTypeface(typeface);
        btfolder.setTypeface(typeface);
        final_img = (ImageView) findViewById(R.id.final_img);

        // Reads the bitmap the editor left in its static field; a null there leaves the image view
        // empty.
        final_img.setImageBitmap(EditorActivity.saveBit);

    }

    public void doshare(View view) {

        view.startAnimation(push_animation);
        // Builds a file URI from the editor's saved path and offers it, through a chooser, to apps
        // that accept a JPEG send.
        String path = "file:///" + EditorActivity.savedPath;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        startActivity(Intent.createChooser(sharingIntent, "Share image using"));

    }

    public void dohome(View view) {
        view.startAnimation(push_animation);
        HomeScreen();
    }

    public void dofolder(View view) {
        view.startAnimation(push_animation);
        FolderScreen();
    }


    @Override
    public void onBackPressed() {

        // super.onBackPressed already finishes this screen; HomeScreen then also finishes the
        // other recorded screens.
        super.onBackPressed();
        HomeScreen();
    }

    private void HomeScreen() {
        // Each static reference is checked because a screen that never opened leaves its field
        // null.
        if (SendSelectActivity.select_send_activity != null) {
            SendSelectActivity.select_send_activity.finish();
        }
        if (DrawActivity.draw_activity != null) {
            DrawActivity.draw_activity.finish();
        }
        if (EditorActivity.editor_activity != null) {
            EditorActivity.editor_activity.finish();
        }
        if (FolderActivity.folder_activity != null) {
            FolderActivity.folder_activity.finish();
        }
        if (ImageDisplayScreen.image_display_activity != null) {
            ImageDisplayScreen.image_display_activity.finish();
        }



        finish();
    }

    private void FolderScreen() {
        if (SendSelectActivity.select_send_activity != null) {
            SendSelectActivity.select_send_activity.finish();
        }
        if (DrawActivity.draw_activity != null) {
            DrawActivity.draw_activity.finish();
        }
        if (EditorActivity.editor_activity != null) {
            EditorActivity.editor_activity.finish();
        }
        if (FolderActivity.folder_activity != null) {
            FolderActivity.folder_activity.finish();
        }
        if (ImageDisplayScreen.image_display_activity != null) {
            ImageDisplayScreen.image_display_activity.finish();
        }
        // The old FolderActivity was just finished, so a fresh one is started before this screen
        // finishes.
        final Intent intent = new Intent(FinalActivity.this, FolderActivity.class);

        startActivity(intent);
        finish();

    }


    // AdMob Banner Code

    AdView admob_banner_view;
    AdRequest banner_adRequest;

    @Override
    public void onResume() {
        try {

            super.onResume();

            activity = this;
            // Runs on every resume, so the ad decision is made again each time the screen comes
            // back.
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {

        // Decision order: removed ads or no connection hide the ad layout. A user outside the EEA,
        // or an EEA user whose consent is already set, gets the banner. An EEA user without
        // consent goes through the consent process instead.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (eu_consent_Class.isOnline(FinalActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();

                    } else {
                        eu_consent_Class.DoConsentProcess(FinalActivity.this, activity);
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

    RelativeLayout rel_ad_layout;

    // AdMob Banner Code
    private void LoadAd() {

        try {

            Bundle extras_banner;

            extras_banner = new Bundle();
            // npa set to 1 asks AdMob for non-personalized ads; the bundle is only attached when
            // SHOW_NON_PERSONALIZE_ADS is on.
            extras_banner.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                // Non Personalized Ads
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras_banner)
                        .build();


            } else {
                // Personalized Ads
                banner_adRequest = new AdRequest.Builder()
                          .build();


            }

            // Load Banner Ad Here
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            // The banner lives in R.id.banner_ad; a failure here is printed and the screen carries
            // on without it.
            admob_banner_view.loadAd(banner_adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

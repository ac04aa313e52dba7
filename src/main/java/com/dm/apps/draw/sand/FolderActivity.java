/*
 * Lists saved pictures from the app's folder in a grid and opens one in ImageDisplayScreen on tap.
 * Each onResume runs the ad consent step and then ResumeProcess. ResumeProcess picks the folder on
 * external storage or in private app storage, rebuilds imageItems through getData, and shows
 * either the grid or a warning text. When ads are on, back goes through an interstitial, and the
 * screen finishes only once that ad closes or turns out not to be ready.
 */
package com.dm.apps.draw.sand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.draw.sand.adapter.GridViewAdapter;
import com.dm.apps.draw.sand.adapter.ImageItem;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FolderActivity extends Activity {

    TextView textTitle;
    Typeface typeface;
    private GridView gridView;
    private GridViewAdapter customGridAdapter;
    Animation push_animation;

    /**
     * Shared formatter that turns a file's millisecond name into a label of month, day, 12-hour
     * time and AM/PM marker.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(
            "MMM dd hh:mm aaa");

    /**
     * Replaced with a new list on each getData call; the click listener reads the current list,
     * which is the one the adapter was built on.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    /**
     * Folder the grid reads from, chosen in ResumeProcess.
     */
    File destination;
    boolean isPresent;
    /**
     * folder_activity lets FinalActivity finish this screen; activity is reset in onResume for the
     * consent process.
     */
    public static Activity activity, folder_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_folder);

            
            folder_activity = this;

            // Animation Load
            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

            // Only the title is set up here; the grid is filled on each resume, so newly saved
            // files show up when the screen returns.
            textTitle = (TextView) findViewById(R.id.textTitle);

            typeface = Typeface.createFromAsset(getAssets(), DilipMasterHelper.app_font_path);

            textTitle.setTypeface(typeface);

        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Rebuilds the list from the destination folder. A file whose name without its extension is
     * not a long millisecond timestamp is left out.
     */
    private void getData() {
        imageItems = new ArrayList<ImageItem>();
        File[] files = null;
        // If the folder does not exist or cannot be listed, files stays null and the list empty.
        if (destination.exists())
            files = destination.listFiles();
        // File names are save timestamps in milliseconds
        for (int i = 0; files != null && i < files.length; i++) {
            // lastIndexOf returns -1 for a name with no dot, so substring throws and the file is
            // skipped, as is one whose name is not a number.
            try {
                // Example: a file 1000.jpg gives the name 1000, which becomes a Date 1000 ms after
                // the epoch for the label, while the full absolute path is kept for opening.
                String filename = files[i].getName().substring(0,
                        files[i].getName().lastIndexOf("."));
                String dateFormat = sdf.format(new Date(
                        Long.parseLong(filename)));
                imageItems.add(new ImageItem(dateFormat, files[i]
                        .getAbsolutePath()));
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                e.toString();
            }
        }

    }



    private void ResumeProcess() {
        try {
            // Only a mounted external storage uses the shared folder; any other state falls back
            // to private storage.
            isPresent = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (isPresent) {

                // The path is the external storage root, then account_name, then folder_name, and
                // it is created with its parents if missing.
                destination = new File(Environment
                        .getExternalStorageDirectory()
                        + "/"
                        + getString(R.string.account_name)
                        + "/"
                        // Folder Name
                        + getString(R.string.folder_name));
                if (!destination.exists()) {
                    destination.mkdirs();
                }
            } else {
                // getDir takes a plain name, so the two names are joined with "_".
                destination = getDir(getString(R.string.account_name)
                        + "_"
                        + getString(R.string.folder_name), MODE_PRIVATE);
            }
        } catch (Exception e) {
            // If this step throws, destination keeps whatever value it had before.
            e.toString();
        }


        // getData must follow the folder choice, since it reads destination.
        getData();
        gridView = (GridView) findViewById(R.id.gridView);
        TextView textWarn = (TextView) findViewById(R.id.textWarn);
        // An empty list, which includes a missing or unreadable folder, shows the warning text
        // instead of the grid.
        if (imageItems.size() > 0) {
            textWarn.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            customGridAdapter = new GridViewAdapter(this, R.layout.row_grid,
                    imageItems);
            gridView.setAdapter(customGridAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    view.startAnimation(push_animation);
                    Intent intent = new Intent(FolderActivity.this,
                            ImageDisplayScreen.class);
                    // Passes the absolute path under the imgPath extra for the display screen to
                    // open.
                    intent.putExtra("imgPath", imageItems.get(position)
                            .getImagePath());
                    startActivity(intent);

                }

            });
        } else {
            gridView.setVisibility(View.GONE);
            textWarn.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            // AdMobConsent runs before ResumeProcess inside the same try, so an exception from the
            // ad step also skips the folder reload.
            AdMobConsent();

            ResumeProcess();

        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {

        // Same order as the final screen: removed ads or no connection hide the ad layout. A
        // non-EEA user, or an EEA user with consent set, gets ads loaded. Otherwise the consent
        // process runs and no interstitial is created here.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (eu_consent_Class.isOnline(FolderActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(FolderActivity.this, activity);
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

    // AdMob Banner And InterstitialAd Code

    AdView admob_banner_view;
    AdRequest banner_adRequest;

    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;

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

                // The interstitial gets its own request, built the same way as the banner's.
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras_banner)
                        .build();
            } else {
                // Personalized Ads
                banner_adRequest = new AdRequest.Builder()
                          .build();

                interstitial_adRequest = new AdRequest.Builder()
                          .build();
            }

            // Load Banner Ad Here
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // Load InterstitialAd Here
            admob_interstitial = new InterstitialAd(this);
            // The ad unit id comes from eu_consent_Helper, not from the interstitial id in
            // DilipMasterHelper.
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // Closing the interstitial finishes the screen, which completes the back press that
            // showed it.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // The screen finishes in BackScreen, after the interstitial closes if one is shown.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }


    }

    private void ShowInterstitialAd() {

        // Show Interstitial Ad Here
            if (admob_interstitial != null) {
                // admob_interstitial is still null when LoadAd never ran, for instance offline or
                // with consent pending, and then back finishes at once. A loaded ad defers
                // finishing to onAdClosed, while an ad that is still loading is skipped and the
                // screen finishes now.
                if (admob_interstitial.isLoaded()) {
                    admob_interstitial.show();
                } else {
                    BackScreen();
                }
                
            } else {
                BackScreen();
            }

    }

    private void BackScreen() {
        finish();
        // Zero for both resources turns off the transition animation for this finish.
        overridePendingTransition(0, 0);
    }

}

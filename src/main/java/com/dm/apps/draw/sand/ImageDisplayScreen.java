/*
 * Shows one saved image full size, read from the file path passed in the imgPath intent extra, and
 * offers delete and share actions wired as layout click handlers. Delete asks for confirmation in
 * a dialog first. On each resume it applies the same stored ad and consent flags as the home
 * screen, then loads a banner ad or hides its container.
 */
package com.dm.apps.draw.sand;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ImageDisplayScreen extends Activity {

    String TAG = "KM";
    /**
     * Static references to the running screen; activity is refreshed in onResume and passed to the
     * consent flow.
     */
    public static Activity image_display_activity, activity;
    String imagePath;
    private ImageView imageView;
    Typeface typeface;
    Animation push_animation;

    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        image_display_activity = ImageDisplayScreen.this;
        typeface = Typeface.createFromAsset(getAssets(), DilipMasterHelper.app_font_path);

        push_animation = AnimationUtils.loadAnimation(ImageDisplayScreen.this, R.anim.button_push);
        imageView = (ImageView) findViewById(R.id.imageview_showimage);
        Intent intent = getIntent();

        // BitmapFactory.decodeFile returns null when the file can't be decoded, which leaves the
        // image view empty.
        imagePath = intent.getStringExtra("imgPath");
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        imageView.setImageBitmap(bitmap);
        imageView.invalidate();
    }

    /**
     * Confirms before deleting. Yes dismisses the dialog, deletes the file at imagePath and closes
     * this screen; No only dismisses the dialog.
     */
    public void onDelete(View view) {
        view.startAnimation(push_animation);
        final Dialog dialog = new Dialog(ImageDisplayScreen.this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog reuses the save/forward layout, with its message text replaced by the delete
        // warning.
        dialog.setContentView(R.layout.dialog_save_forward);

        TextView txtmsg = (TextView) dialog.findViewById(R.id.txtmsg);
        Button btyes = (Button) dialog.findViewById(R.id.btyes);
        Button btno = (Button) dialog.findViewById(R.id.btno);

        txtmsg.setText("Are you sure you want to delete Your Creation? You will lose it permanently.");
        txtmsg.setTypeface(typeface);
        btyes.setTypeface(typeface);
        btno.setTypeface(typeface);

        btyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                dialog.dismiss();
                File fdelete = new File(imagePath);
                fdelete.delete();
                BackScreen();
            }
        });

        btno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shares the file as image/png through a chooser titled My Photo, using a file Uri built from
     * imagePath. If starting the chooser throws, only a log line is written.
     */
    public void onShare(View view) {
        view.startAnimation(push_animation);
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            Uri photoURI = Uri.fromFile(new File(imagePath));
            share.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(share, "My Photo"));
        } catch (Exception e) {
            Log.v(TAG, "Error sharing photo");
        }
    }

    /**
     * super.onResume sits inside the try, so an exception from it or from the ad setup is
     * swallowed.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = ImageDisplayScreen.this;
            AdMobConsent();
        } catch (Exception e) { e.toString(); }
    }

    /**
     * Makes the same decision as the home screen: the banner container is hidden when ads are
     * removed or the device is offline. An EEA user without stored consent gets the consent
     * process, and everyone else gets the banner.
     */
    private void AdMobConsent(){
        boolean remove_ads =  FastSave.getInstance().getBoolean("REMOVE_ADS");
        if(!remove_ads){
            if(eu_consent_Class.isOnline(ImageDisplayScreen.this)){
                if (FastSave.getInstance().getBoolean("EEA_USER")){
                    boolean consent_status = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");
                    if(consent_status){
                        LoadAd();
                    }else {
                        eu_consent_Class.DoConsentProcess(ImageDisplayScreen.this, activity);
                    }
                }else {
                    LoadAd();
                }
            }else {
                rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else {
            rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The npa=1 extra goes to AdMobAdapter only when SHOW_NON_PERSONALIZE_ADS is set; the banner
     * view from the layout then loads that request.
     */
    private void LoadAd(){
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean show_npa = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
            if(show_npa){
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }else {
                banner_adRequest = new AdRequest.Builder().build();
            }
            admob_banner_view = (AdView)findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The default back handling already finishes the activity; BackScreen then calls finish again,
     * which changes nothing once the activity is finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Shared exit path for back presses and for a confirmed delete.
     */
    private void BackScreen() {
        finish();
    }
}

package com.dm.apps.draw.sand;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Holds app-wide constants read statically by the activities, and sets up FastSave once when the
 * app starts, before any screen reads it.
 */
public class DilipMasterHelper extends Application {
    
    // Change App Links
    
    public static String app_font_path = "SketchRockwell-Bold.ttf";
    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static String more_url = "https://play.google.com/store/apps/developer?id=Sample+Apps";
    /**
     * The package name is appended to this prefix to build the store page link.
     */
    public static String rate_url = "https://play.google.com/store/apps/details?id=";

    public static String home_static_left_url = "http://apps.example/home_static_left.php";
    public static String home_static_right_url = "http://apps.example/home_static_right.php";

    // AdMob InterstitialAd Id
    public static String admob_interstial_ad_unit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }

}

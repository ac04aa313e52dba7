package com.dm.apps.draw.sand;

/**
 * Ad, purchase and privacy-policy settings read by the screens and the consent helpers.
 */
public class eu_consent_Helper {

    public static String ad_mob_native_ad_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * These are copied from DilipMasterHelper when this class loads, so a later change there is
     * not seen here.
     */
    public static String admob_interstial_ad_id = DilipMasterHelper.admob_interstial_ad_unit;
    public static String roboto_font_path = DilipMasterHelper.roboto_font_path;

    // In-app product that removes the ads
    public static String remove_ads_sku = "remove_ads";

    public static String privacy_policy_url = "http://apps.example/privacy_policy.html";
}

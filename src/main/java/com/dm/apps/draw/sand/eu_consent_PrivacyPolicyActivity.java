/*
 * Opens the URL in eu_consent_Helper.privacy_policy_url in a WebView built in code that fills the
 * whole screen, with no layout file.
 */
package com.dm.apps.draw.sand;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy-policy page.
 */
public class eu_consent_PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(eu_consent_Helper.privacy_policy_url);
    }
}

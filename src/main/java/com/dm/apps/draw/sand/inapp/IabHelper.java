/*
 * Runs an in-app purchase against the store's billing service in a fixed order. startSetup binds
 * the service and records the setup result, and launchPurchaseFlow asks for a buy intent and
 * starts it. The activity must then pass its onActivityResult to handleActivityResult, which
 * checks the reply and verifies its signature with the RSA public key given at construction. Every
 * outcome reaches the caller's listener as an IabResult, with a Purchase only on verified success.
 */
package com.dm.apps.draw.sand.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Buys in-app items through the phone's store billing service. A purchase counts only when the
 * store's signature of it verifies against the app's public key.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * These codes are negative to keep them apart from store codes such as 0 and 3 above.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SETUP_NOT_FINISHED = -1006;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    /**
     * Version 3 of the billing API, passed with each call to the service.
     */
    private static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Set when the bind connects and cleared on disconnect; launchPurchaseFlow calls it directly
     * once setup has succeeded.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /** Null until setup finishes. */
    private IabResult mSetupResult;
    /**
     * The request code and listener of the purchase in progress. handleActivityResult matches and
     * then clears them, so a second launch replaces the first one's listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context outlives any activity, so binding through it ties the service to
        // the app rather than to one screen.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the store's billing service and reports whether it supports in-app billing; where no
     * service answers, billing is unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup finishes either in this callback, asynchronously, or synchronously below when
        // binding cannot start; either way the listener hears through finishSetup.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    finishSetup(listener, new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "In-app billing is not supported."));
                } catch (RemoteException e) {
                    finishSetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service error during setup."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pinning the package makes the intent explicit, so only the store's own service can
        // answer it.
        serviceIntent.setPackage("com.android.vending");
        // No matching service and a refused bind both give response 3; the || skips the bind
        // attempt when no service exists.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private void finishSetup(OnIabSetupFinishedListener listener, IabResult result) {
        // The result is stored before the listener runs, so a purchase launched from inside the
        // listener already sees it.
        mSetupResult = result;
        listener.onIabSetupFinished(result);
    }

    /**
     * Asks the store for the item's purchase screen and starts it for a result. Where setup has not
     * finished or failed, or the store refuses (7: already owned), the listener hears why.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // A null result means the service has not yet answered setup; the call returns at once
        // with -1006 and no purchase.
        if (mSetupResult == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SETUP_NOT_FINISHED,
                    "In-app billing setup has not finished."), null);
            return;
        }
        if (!mSetupResult.isSuccess()) {
            listener.onIabPurchaseFinished(mSetupResult, null);
            return;
        }
        try {
            // extraData travels to the store with the purchase request, as given.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Kept before starting the screen so that handleActivityResult can recognise its
            // reply.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Clears the listener just stored, so a stray result for this request code is ignored.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service error."), null);
        }
    }

    /**
     * Takes the store's purchase screen result: false for other request codes. A purchase is a
     * success only when its signature verifies.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or ones arriving with no purchase pending, are left for
        // the caller to handle.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared first, so each purchase's listener hears exactly once, even if it starts another
        // purchase.
        mPurchaseListener = null;
        // Any result other than RESULT_OK, or missing data, counts as a cancel and gives -1005.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled."), null);
            return true;
        }
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (purchaseData == null || signature == null || !verifyPurchase(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."),
                    new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
        }
        return true;
    }

    /** The store leaves the response code out when it is OK. */
    private static int getResponseCode(Bundle bundle) {
        // A missing bundle gives -1002, and an absent key reads as 0, which means OK.
        return bundle == null ? IABHELPER_BAD_RESPONSE : bundle.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
    }

    /**
     * Any decoding or key failure returns false, which the caller reports as a failed verification
     * instead of throwing.
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            // The signature is SHA1withRSA over the purchase data's bytes, checked against the
            // X.509-encoded public key decoded from Base64.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}

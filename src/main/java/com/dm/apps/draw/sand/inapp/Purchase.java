package com.dm.apps.draw.sand.inapp;

/**
 * A verified purchase, as the store reported it: the item type, its purchase data and signature.
 */
public class Purchase {
    String mItemType;
    String mOriginalJson;
    String mSignature;

    /**
     * IabHelper builds one only after the signature has verified.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }
}

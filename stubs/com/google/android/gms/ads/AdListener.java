// Stand-in for the Google Mobile Ads SDK (not served by any reachable registry): a banner's listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }
}

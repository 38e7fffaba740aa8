// Stand-in for the Google Mobile Ads SDK (not served by any reachable registry): a load's error.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}

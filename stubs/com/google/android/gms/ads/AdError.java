// Stand-in for the Google Mobile Ads SDK (not served by any reachable registry): an ad's error.
package com.google.android.gms.ads;

public class AdError {
}

/** Stand-in for AdMob's OnInitializationCompleteListener: called once MobileAds is ready. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}

// Stand-in for the Google Mobile Ads SDK's AdListener, which no registry here serves: every
// callback the screens override, each doing nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void a() {
    }

    public void d() {
    }

    public void e() {
    }
}

/* Stand-in for the ads SDK, which no registry here serves: only what MainActivity calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** A rewarded ad that always loads, and when shown at once earns its reward and closes. */
public class RewardedAd {

    private FullScreenContentCallback fullScreenContentCallback;

    /** Answers later on the main thread, as a real load does, never within this call. */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback callback) {
        // Ignores the unit id and request and always calls onAdLoaded; the real load fetches over
        // the network and may call onAdFailedToLoad instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
        // The whole show runs synchronously inside this call and always grants amount 1 of type
        // "reward"; the real ad opens full-screen content, grants the reward only after the user
        // has watched it, and reports impressions, clicks and dismissal later.
        listener.onUserEarnedReward(new RewardItem(1, "reward"));
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}

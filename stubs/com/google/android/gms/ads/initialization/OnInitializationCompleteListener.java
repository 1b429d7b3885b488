/* Stand-in for the ads SDK, which no registry here serves: only what MainActivity calls. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

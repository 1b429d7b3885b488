/* Stand-in for the ads SDK, which no registry here serves: only what MainActivity calls. */
package com.google.android.gms.ads;

/**
 * Adds nothing here, while the real LoadAdError also carries response info.
 */
public class LoadAdError extends AdError {
}

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization): only the members the code calls. */
package com.google.android.gms.ads.initialization;

/**
 * This is a class with no members here; in Google Mobile Ads InitializationStatus is an interface
 * that reports each adapter's status through getAdapterStatusMap.
 */
public class InitializationStatus {
}

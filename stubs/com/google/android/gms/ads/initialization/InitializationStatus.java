// Stand-in for Google Mobile Ads (play-services-ads): the status an initialization reports.
package com.google.android.gms.ads.initialization;

/**
 * No members; the library's interface has getAdapterStatusMap.
 */
public interface InitializationStatus {
}

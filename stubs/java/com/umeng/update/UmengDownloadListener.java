// Stands in for Umeng's download listener (nothing is downloaded here).
package com.umeng.update;

/**
 * Declares no methods here, unlike Umeng's download listener.
 */
public interface UmengDownloadListener {
}

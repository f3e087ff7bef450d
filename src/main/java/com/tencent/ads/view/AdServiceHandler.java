/*
 * Empty marker type that AdView stores in the shared AppAdConfig instance.
 */
package com.tencent.ads.view;

public interface AdServiceHandler {
}

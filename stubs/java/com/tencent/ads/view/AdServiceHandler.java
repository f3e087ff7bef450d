// Stand-in for com.tencent.ads.view.AdServiceHandler of the Tencent video ad SDK (not served): the host app's hook,
// no member of it is called.
package com.tencent.ads.view;

public interface AdServiceHandler {
}

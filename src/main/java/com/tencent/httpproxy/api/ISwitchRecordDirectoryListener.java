/*
 * Callback giving the switched records and the records that failed to switch.
 */
package com.tencent.httpproxy.api;

import java.util.List;

public interface ISwitchRecordDirectoryListener {

    void onSwitchRecordDirectory(List switchRecord, List failRecord);
}

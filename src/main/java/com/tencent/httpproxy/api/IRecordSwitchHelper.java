/*
 * Collects record moves, each a destination path, record id and space-check flag.
 */
package com.tencent.httpproxy.api;

import java.util.List;

public interface IRecordSwitchHelper {

    void add(String dstpath, String recordId, boolean shouldCheckSpace);;

    List getRecords();
}

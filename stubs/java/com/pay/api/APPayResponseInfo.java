// Stand-in for the Midas billing SDK (com.pay.api), which cannot be had: a pay result (0 would be paid).
package com.pay.api;

public class APPayResponseInfo {
    public int resultCode;
}

// Stand-in for the Midas billing SDK (com.pay.api), which cannot be had.
package com.pay.api;

public interface IAPPayGameServiceCallBack {
    void PayGameNeedLogin();

    void PayGameServiceCallBack(APPayResponseInfo info);
}

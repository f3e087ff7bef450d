package com.tencent.fifteen.publicLib.http;

// Form/query parameters: loopj's RequestParams (put, has, toString as the urlencoded body).
public class RequestParams extends com.loopj.android.http.RequestParams {
}

package com.tencent.fifteen.publicLib.http;

// Text handler: onSuccess(int, Header[], String) and onFailure(int, Header[], String, Throwable).
public abstract class ResponseHandler extends RequestBase {
}

/*
 * Same JSON handler as JsonResponseHandler under another name, adding nothing.
 */
package com.tencent.fifteen.publicLib.http;

public class JsonHandler extends JsonResponseHandler {
}

package com.tencent.fifteen.publicLib.common.model;

/** Extra data an update event may carry; UpdateManager's events carry none. */
public class ExtraData {
}

/*
 * An empty public class that declares no fields or methods.
 */
package com.tencent.fifteen.container;

public class BusSwitchConstants {
}

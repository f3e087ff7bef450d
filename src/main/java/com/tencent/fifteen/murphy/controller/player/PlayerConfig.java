/*
 * Holds one process-wide String value behind static accessors.
 */
package com.tencent.fifteen.murphy.controller.player;

public class PlayerConfig {
	
	public static String value;
	
	public static String getValue() {
		return value;
	}
	
	public static void setValue(String value) {
		PlayerConfig.value = value;
	}

}

/*
 * In debug builds swaps the given host and port for a fixed staging host and port 9977; otherwise
 * returns both unchanged.
 */
package com.tencent.fifteen.cgi;

import com.tencent.fifteen.util.Logger;

public class ServerConfig {
	
	public static String resolveHost(String host) {
		return Logger.isDebug() ? "notify-staging.example" : host;
	}

	public static int resolvePort(int port) {
		return Logger.isDebug() ? 9977 : port;
	}
	
}

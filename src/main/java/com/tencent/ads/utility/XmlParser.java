/*
 * Thin delegates to XmlUtils; list results are never null, while getNodeTextValue returns null
 * when the path finds nothing.
 */
package com.tencent.ads.utility;

import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * xml路径取值(旧版接口,路径写法同 XmlUtils)。
 */
public class XmlParser {

	public static String getNodeTextValue(Node node, String path) {
		return XmlUtils.getText(node, path);
	}

	public static ArrayList getNodeList(Node node, String path) {
		return XmlUtils.getNodes(node, path);
	}

	public static ArrayList getNodeTextValueList(Node node, String path) {
		return XmlUtils.getNodeValues(node, path);
	}
}

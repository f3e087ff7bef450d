/*
 * Every lookup goes through getNodes, which walks element children one path step at a time with
 * case-insensitive names. The other methods wrap it to take the first node's text or all texts,
 * trimmed. Text nodes, attributes and other non-element children are never matched.
 */
package com.tencent.ads.utility;

import android.text.TextUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * 简单的xml路径取值。路径写法:绝对路径 "/root/a/b";相对路径 "item/x/y",第一段即上下文节点本身;
 * 某段为 "name[*]" 时取该段全部匹配的节点,否则每个父节点取第一个。
 */
public class XmlUtils {

	/** 文档中路径的第一个节点的文本。 */
	public static String getNodeValue(Document doc, String path) {
		return getText(doc, path);
	}

	public static String getDocumentText(Document doc, String path) {
		return getText(doc, path);
	}

	public static String getValueByXPath(Document doc, String path) {
		return getText(doc, path);
	}

	/** 路径的第一个节点的文本,未找到时返回null。 */
	public static String getText(Node node, String path) {
		ArrayList<Node> nodes = getNodes(node, path);
		if (nodes.isEmpty()) {
			return null;
		}
		return nodes.get(0).getTextContent().trim();
	}

	public static ArrayList<Node> getDocumentNodes(Document doc, String path) {
		return getNodes(doc, path);
	}

	public static ArrayList<String> getNodeValues(Node node, String path) {
		ArrayList<String> values = new ArrayList<String>();
		for (Node n : getNodes(node, path)) {
			values.add(n.getTextContent().trim());
		}
		return values;
	}

	public static ArrayList<Node> getNodes(Node node, String path) {
		ArrayList<Node> result = new ArrayList<Node>();
		// A null node or an empty path yields an empty list, never null.
		if (node == null || TextUtils.isEmpty(path)) {
			return result;
		}
		String[] steps = path.split("/");
		ArrayList<Node> current = new ArrayList<Node>();
		int start;
		if (path.startsWith("/")) {
			// steps[0] is empty, steps[1] names the document element
			Node root = node instanceof Document ? ((Document) node).getDocumentElement()
					: node.getOwnerDocument() != null ? node.getOwnerDocument().getDocumentElement() : null;
			// The root must match steps[1]; for example, "/root" alone returns the document
			// element because the loop then has no steps.
			if (root == null || steps.length < 2 || !matches(root, name(steps[1]))) {
				return result;
			}
			current.add(root);
			start = 2;
		} else {
			// the first step names the context node itself
			current.add(node instanceof Document ? ((Document) node).getDocumentElement() : node);
			start = 1;
		}
		for (int i = start; i < steps.length; i++) {
			String step = steps[i];
			// Empty steps from "//" or a trailing "/" are skipped.
			if (step.length() == 0) {
				continue;
			}
			boolean all = step.endsWith("[*]");
			String name = name(step);
			ArrayList<Node> next = new ArrayList<Node>();
			for (Node parent : current) {
				NodeList children = parent.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node child = children.item(j);
					if (child instanceof Element && matches(child, name)) {
						next.add(child);
						// Without [*], only the first match per parent is kept; for example,
						// "vi/ul/ui[*]/url" takes one ul, every ui inside it, then one url per ui.
						if (!all) {
							break;
						}
					}
				}
			}
			current = next;
			if (current.isEmpty()) {
				break;
			}
		}
		result.addAll(current);
		return result;
	}

	private static String name(String step) {
		int index = step.indexOf('[');
		// Any bracket suffix is cut off, so "fi[2]" acts like "fi" and picks the first match.
		return index >= 0 ? step.substring(0, index) : step;
	}

	private static boolean matches(Node node, String name) {
		String nodeName = node.getNodeName();
		return nodeName != null && nodeName.equalsIgnoreCase(name);
	}
}

// Stand-in for CyberLink's std.av ContentProperty (not served; the served upnp-stack 1.8.0 lacks std.av):
// a named metadata property with attributes, only the members the app calls.
package org.cybergarage.upnp.std.av.server.object;

import org.cybergarage.xml.Attribute;
import org.cybergarage.xml.AttributeList;

public class ContentProperty {
    private final String name;
    private final String value;
    private final AttributeList attributes = new AttributeList();

    public ContentProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void addAttribute(String name, String value) {
        attributes.add(new Attribute(name, value));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (int i = 0; i < attributes.size(); i++) {
            Attribute a = attributes.getAttribute(i);
            sb.append(' ').append(a.getName()).append("=\"").append(a.getValue()).append('"');
        }
        return sb.append('>').append(value).append("</").append(name).append('>').toString();
    }
}

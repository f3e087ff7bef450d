// Stand-in for CyberLink's std.av UrlItemNode (not served; the served upnp-stack 1.8.0 lacks std.av):
// a DIDL-Lite item for a URL, only the members the app calls, plus the DIDL text the MediaController
// stand-in sends.
package org.cybergarage.upnp.std.av.server.object.item;

import org.cybergarage.upnp.std.av.server.object.ContentProperty;
import org.cybergarage.xml.AttributeList;

import java.util.ArrayList;
import java.util.List;

public class UrlItemNode {
    private int id;
    private String url;
    private String creator = "";
    private String upnpClass = "";
    private String resource = "";
    private String protocolInfo = "";
    private final List<ContentProperty> properties = new ArrayList<ContentProperty>();

    public void setID(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setUPnPClass(String upnpClass) {
        this.upnpClass = upnpClass;
    }

    /**
     * The attribute list is ignored in this stub, so the DIDL res element carries only
     * protocolInfo, unlike CyberLink's item node, which also sets the given attributes on the
     * resource.
     */
    public void setResource(String resource, String protocolInfo, AttributeList attributes) {
        this.resource = resource;
        this.protocolInfo = protocolInfo;
    }

    public void addProperty(ContentProperty property) {
        properties.add(property);
    }

    public String toDIDL() {
        StringBuilder sb = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        sb.append("<item id=\"").append(id).append("\" parentID=\"0\" restricted=\"1\">");
        sb.append("<dc:creator>").append(creator).append("</dc:creator>");
        sb.append("<upnp:class>").append(upnpClass).append("</upnp:class>");
        for (ContentProperty p : properties) {
            sb.append(p.toString());
        }
        sb.append("<res protocolInfo=\"").append(protocolInfo).append("\">").append(resource).append("</res>");
        return sb.append("</item></DIDL-Lite>").toString();
    }
}

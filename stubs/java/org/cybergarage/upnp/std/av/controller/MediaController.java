// Stand-in for CyberLink's std.av MediaController (not served; the served upnp-stack 1.8.0 has the
// ControlPoint it extends): only the members the app calls. Renderer commands are sent as plain UPnP
// AVTransport / RenderingControl actions through the core's Action; a device without the service answers
// false / null. The setting fifteen.upnp.interface (the tests and the start: loopback) gives the stack its host
// interface; when it has one (HostInterface.setInterface), searches leave from a socket bound to it: the served core sends its M-SEARCH from an unbound socket, which the system routes out of its
// default interface.
package org.cybergarage.upnp.std.av.controller;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.upnp.ssdp.SSDPSearchRequest;
import org.cybergarage.upnp.std.av.server.object.item.UrlItemNode;
import org.cybergarage.util.Debug;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class MediaController extends ControlPoint {
    private static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    public static class AVPosition {
        private String currentPosition;
        private String trackDuration;

        public String getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(String currentPosition) {
            this.currentPosition = currentPosition;
        }

        public String getTrackDuration() {
            return trackDuration;
        }

        public void setTrackDuration(String trackDuration) {
            this.trackDuration = trackDuration;
        }
    }

    public static class TransportInfo {
        public String status;
        public String speed;
    }

    static {
        String bind = System.getProperty("fifteen.upnp.interface");
        if (bind != null) {
            HostInterface.setInterface(bind);
        }
    }

    /** The search socket on the assigned interface, open from the first search until stop(). */
    private DatagramSocket boundSearchSocket;
    private final Object searchLock = new Object();

    /**
     * With an interface set, a search goes out as a single M-SEARCH from a socket bound to that
     * interface, and its answers reach searchResponseReceived from a daemon thread; with none it
     * falls back to ControlPoint.search, which CyberLink's MediaController inherits unchanged.
     */
    @Override
    public void search(String target, int mx) {
        String bind = HostInterface.getInterface();
        if (bind.length() == 0) {
            super.search(target, mx);
            return;
        }
        SSDPSearchRequest req = new SSDPSearchRequest(target, mx);
        req.setHost(SSDP.ADDRESS, SSDP.PORT);
        byte[] bytes = req.toString().getBytes();
        try {
            boundSearchSocket(bind).send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(SSDP.ADDRESS), SSDP.PORT));
        } catch (IOException e) {
            Debug.warning(e);
        }
    }

    /** Opens the socket and a thread that hands its answers to the core, as the core's own search-response socket does. */
    private DatagramSocket boundSearchSocket(final String bind) throws IOException {
        // The socket and its answer thread are made once under searchLock, so concurrent searches
        // share one socket until stop() clears it.
        synchronized (searchLock) {
            if (boundSearchSocket == null) {
                final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(bind, 0));
                Thread answers = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (true) {
                                SSDPPacket answer = new SSDPPacket(new byte[SSDP.RECV_MESSAGE_BUFSIZE], SSDP.RECV_MESSAGE_BUFSIZE);
                                socket.receive(answer.getDatagramPacket());
                                answer.setLocalAddress(bind);
                                answer.setTimeStamp(System.currentTimeMillis());
                                searchResponseReceived(answer);
                            }
                        } catch (IOException closed) {
                            // stop() closed the socket
                        }
                    }
                }, "MediaController.search");
                answers.setDaemon(true);
                answers.start();
                boundSearchSocket = socket;
            }
            return boundSearchSocket;
        }
    }

    /**
     * Closing the bound socket makes the answer thread's receive throw, which ends that thread;
     * the next search opens a fresh socket. CyberLink's MediaController keeps ControlPoint.stop.
     */
    @Override
    public boolean stop() {
        synchronized (searchLock) {
            if (boundSearchSocket != null) {
                boundSearchSocket.close();
                boundSearchSocket = null;
            }
        }
        return super.stop();
    }

    public DeviceList getRendererDeviceList() {
        DeviceList renderers = new DeviceList();
        DeviceList all = getDeviceList();
        for (int i = 0; i < all.size(); i++) {
            Device d = all.getDevice(i);
            if (d.isDeviceType(RENDERER)) {
                renderers.add(d);
            }
        }
        return renderers;
    }

    public void removeAllDevices() {
        DeviceList all = getDeviceList();
        for (int i = 0; i < all.size(); i++) {
            removeDevice(all.getDevice(i));
        }
    }

    private static Action action(Device dev, String service, String name) {
        Service s = dev == null ? null : dev.getService(service);
        Action a = s == null ? null : s.getAction(name);
        if (a != null) {
            a.setArgumentValue("InstanceID", "0");
        }
        return a;
    }

    public boolean play(Device dev) {
        Action a = action(dev, AV_TRANSPORT, "Play");
        if (a == null) {
            return false;
        }
        a.setArgumentValue("Speed", "1");
        return a.postControlAction();
    }

    public boolean pause(Device dev) {
        Action a = action(dev, AV_TRANSPORT, "Pause");
        return a != null && a.postControlAction();
    }

    public boolean stop(Device dev) {
        Action a = action(dev, AV_TRANSPORT, "Stop");
        return a != null && a.postControlAction();
    }

    public boolean seek(Device dev, String target) {
        Action a = action(dev, AV_TRANSPORT, "Seek");
        if (a == null) {
            return false;
        }
        a.setArgumentValue("Unit", "REL_TIME");
        a.setArgumentValue("Target", target);
        return a.postControlAction();
    }

    public boolean setAVTransportURI(Device dev, UrlItemNode item) {
        Action a = action(dev, AV_TRANSPORT, "SetAVTransportURI");
        if (a == null) {
            return false;
        }
        a.setArgumentValue("CurrentURI", item.getUrl());
        a.setArgumentValue("CurrentURIMetaData", item.toDIDL());
        return a.postControlAction();
    }

    public boolean getPositionInfo(Device dev, AVPosition position) {
        Action a = action(dev, AV_TRANSPORT, "GetPositionInfo");
        if (a == null || !a.postControlAction()) {
            return false;
        }
        position.setCurrentPosition(a.getArgumentValue("RelTime"));
        position.setTrackDuration(a.getArgumentValue("TrackDuration"));
        return true;
    }

    public String getTransportState(Device dev, TransportInfo info) {
        Action a = action(dev, AV_TRANSPORT, "GetTransportInfo");
        if (a == null || !a.postControlAction()) {
            return null;
        }
        if (info != null) {
            info.status = a.getArgumentValue("CurrentTransportStatus");
            info.speed = a.getArgumentValue("CurrentSpeed");
        }
        return a.getArgumentValue("CurrentTransportState");
    }

    public String getMediaDuration(Device dev) {
        Action a = action(dev, AV_TRANSPORT, "GetMediaInfo");
        return a != null && a.postControlAction() ? a.getArgumentValue("MediaDuration") : null;
    }

    public String getVolume(Device dev) {
        Action a = action(dev, RENDERING_CONTROL, "GetVolume");
        if (a == null) {
            return null;
        }
        a.setArgumentValue("Channel", "Master");
        return a.postControlAction() ? a.getArgumentValue("CurrentVolume") : null;
    }

    public boolean setVolume(Device dev, int volume) {
        Action a = action(dev, RENDERING_CONTROL, "SetVolume");
        if (a == null) {
            return false;
        }
        a.setArgumentValue("Channel", "Master");
        a.setArgumentValue("DesiredVolume", volume);
        return a.postControlAction();
    }

    /** The renderer's volume range in dB, as "min max". */
    public String getVolumeDbRange(Device dev) {
        Action a = action(dev, RENDERING_CONTROL, "GetVolumeDBRange");
        if (a == null) {
            return null;
        }
        a.setArgumentValue("Channel", "Master");
        return a.postControlAction() ? a.getArgumentValue("MinValue") + " " + a.getArgumentValue("MaxValue") : null;
    }
}

// Stands in for a TV on the network (a DLNA media renderer), which cannot be had here. Built with the served
// UPnP stack's Device from stubs/server/renderer/description.xml (a MediaRenderer with AVTransport and
// RenderingControl), it announces itself on this machine and answers the transport and volume actions from its
// own state: the URI it was given, playing / paused / stopped, the position (counted while playing) and the volume.
// Its notices (alive, bye-bye) go out from a socket bound to the stack's host interface (the loopback interface,
// which start() assigns), as the stack's own sender is unbound and would leave by the default route.
package com.tencent.fifteen.stubserver;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.net.HostInterface;
import org.cybergarage.http.HTTPStatus;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.ServiceList;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPNotifyRequest;
import org.cybergarage.upnp.ssdp.SSDPNotifySocket;
import org.cybergarage.upnp.ssdp.SSDPPacket;

import java.io.File;
import java.net.InetAddress;

public final class StubRenderer implements ActionListener {
    private static final int TRANSITION_NOT_AVAILABLE = 701, ILLEGAL_SEEK = 710;
    private static StubRenderer running;

    private final Device device;
    private String uri = "";
    private String metaData = "";
    private String state = "NO_MEDIA_PRESENT";
    private long position; // ms, up to positionSince
    private long positionSince;
    private int volume = 20;

    private StubRenderer(Device device) {
        this.device = device;
    }

    /** Starts the renderer (one at a time) and returns it. */
    public static synchronized StubRenderer start() throws Exception {
        if (running == null) {
            HostInterface.setInterface(InetAddress.getLoopbackAddress().getHostAddress());
            File dir = new File("stubs/server/renderer");
            Device device = new BoundNoticeDevice(new File(dir, "description.xml"));
            ServiceList services = device.getServiceList();
            for (int i = 0; i < services.size(); i++) {
                services.getService(i).loadSCPD(new File(dir, services.getService(i).getSCPDURL()));
            }
            StubRenderer renderer = new StubRenderer(device);
            device.setActionListener(renderer);
            if (!device.start()) {
                throw new IllegalStateException("the renderer could not start");
            }
            running = renderer;
        }
        return running;
    }

    /** Says bye-bye on the network and stops answering. */
    public static synchronized void stop() {
        if (running != null) {
            running.device.stop();
            running = null;
        }
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getTransportState() {
        return state;
    }

    public synchronized long getPositionSeconds() {
        return now() / 1000;
    }

    public synchronized int getVolume() {
        return volume;
    }

    private long now() {
        return "PLAYING".equals(state) ? position + System.currentTimeMillis() - positionSince : position;
    }

    private void to(String newState) {
        position = now();
        positionSince = System.currentTimeMillis();
        state = newState;
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    @Override
    public synchronized boolean actionControlReceived(Action a) {
        String name = a.getName();
        boolean hasMedia = !uri.isEmpty();
        if ("SetAVTransportURI".equals(name)) {
            uri = a.getArgumentValue("CurrentURI");
            metaData = a.getArgumentValue("CurrentURIMetaData");
            position = 0;
            to(uri.isEmpty() ? "NO_MEDIA_PRESENT" : "STOPPED");
        } else if ("Play".equals(name) && hasMedia) {
            to("PLAYING");
        } else if ("Pause".equals(name) && "PLAYING".equals(state)) {
            to("PAUSED_PLAYBACK");
        } else if ("Stop".equals(name) && hasMedia) {
            to("STOPPED");
            position = 0;
        } else if ("Seek".equals(name) && (state.equals("PLAYING") || state.equals("PAUSED_PLAYBACK"))) {
            String[] hms = a.getArgumentValue("Target").split(":");
            if (!"REL_TIME".equals(a.getArgumentValue("Unit")) || hms.length != 3) {
                a.setStatus(ILLEGAL_SEEK, "Illegal seek target");
                return false;
            }
            to(state);
            position = (Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + (long) Double.parseDouble(hms[2])) * 1000;
        } else if ("GetTransportInfo".equals(name)) {
            a.setArgumentValue("CurrentTransportState", state);
            a.setArgumentValue("CurrentTransportStatus", "OK");
            a.setArgumentValue("CurrentSpeed", "1");
        } else if ("GetPositionInfo".equals(name)) {
            a.setArgumentValue("Track", hasMedia ? 1 : 0);
            a.setArgumentValue("TrackDuration", "NOT_IMPLEMENTED");
            a.setArgumentValue("TrackMetaData", metaData);
            a.setArgumentValue("TrackURI", uri);
            a.setArgumentValue("RelTime", time(now()));
            a.setArgumentValue("AbsTime", time(now()));
            a.setArgumentValue("RelCount", Integer.MAX_VALUE);
            a.setArgumentValue("AbsCount", Integer.MAX_VALUE);
        } else if ("GetMediaInfo".equals(name)) {
            a.setArgumentValue("NrTracks", hasMedia ? 1 : 0);
            a.setArgumentValue("MediaDuration", "NOT_IMPLEMENTED");
            a.setArgumentValue("CurrentURI", uri);
            a.setArgumentValue("CurrentURIMetaData", metaData);
        } else if ("GetVolume".equals(name)) {
            a.setArgumentValue("CurrentVolume", volume);
        } else if ("SetVolume".equals(name)) {
            volume = Math.max(0, Math.min(100, a.getArgumentIntegerValue("DesiredVolume")));
        } else if ("GetVolumeDBRange".equals(name)) {
            a.setArgumentValue("MinValue", 0);
            a.setArgumentValue("MaxValue", 100);
        } else {
            a.setStatus(TRANSITION_NOT_AVAILABLE, "Transition not available");
            return false;
        }
        return true;
    }

    /** The renderer's device, whose SSDP notices leave from a socket bound to the given host address. */
    private static final class BoundNoticeDevice extends Device {
        private volatile boolean stopped;

        BoundNoticeDevice(File description) throws InvalidDescriptionException {
            super(description);
        }

        /**
         * Answers only searches from this machine's loopback (the stack's search socket also hears other interfaces),
         * each on a thread of its own, so the answers' random delays (up to the search's MX) don't queue up.
         */
        @Override
        public void deviceSearchReceived(final SSDPPacket packet) {
            if (packet.getRemoteInetAddress().isLoopbackAddress()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BoundNoticeDevice.super.deviceSearchReceived(packet);
                    }
                }, "StubRenderer.search").start();
            }
        }

        /**
         * Once stopped it answers no more searches and announces no more; bye-bye goes out again when its servers are
         * down, for an answer that was already on its way.
         */
        @Override
        public boolean postSearchResponse(SSDPPacket packet, String st, String usn) {
            return !stopped && super.postSearchResponse(packet, st, usn);
        }

        /** The stack keeps serving connections that were open at stop(); a stopped TV answers them no more. */
        @Override
        public void httpRequestRecieved(HTTPRequest req) {
            if (stopped) {
                req.returnResponse(HTTPStatus.NOT_FOUND);
            } else {
                super.httpRequestRecieved(req);
            }
        }

        @Override
        public boolean stop() {
            stopped = true;
            boolean done = super.stop();
            byebye();
            return done;
        }

        @Override
        public void announce(String bindAddr) {
            if (!stopped) { // the stack's advertiser thread outlives stop()
                notice(bindAddr, "ssdp:alive");
            }
        }

        @Override
        public void byebye(String bindAddr) {
            notice(bindAddr, "ssdp:byebye");
        }

        private void notice(String bindAddr, String nts) {
            String udn = getUDN();
            String[] types = new String[2 + getServiceList().size()];
            types[0] = "upnp:rootdevice";
            types[1] = getDeviceType();
            for (int i = 2; i < types.length; i++) {
                types[i] = getServiceList().getService(i - 2).getServiceType();
            }
            SSDPNotifySocket socket = new SSDPNotifySocket(bindAddr);
            for (int i = -1; i < types.length; i++) {
                SSDPNotifyRequest req = new SSDPNotifyRequest();
                req.setServer(UPnP.getServerName());
                req.setLeaseTime(getLeaseTime());
                req.setLocation(getLocationURL(bindAddr));
                req.setNTS(nts);
                req.setNT(i < 0 ? udn : types[i]);
                req.setUSN(i < 0 ? udn : udn + "::" + types[i]);
                req.setHost(SSDP.ADDRESS, SSDP.PORT);
                socket.send(req.toString(), bindAddr, SSDP.PORT);
            }
            socket.close();
        }
    }
}

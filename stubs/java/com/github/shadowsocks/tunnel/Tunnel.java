package com.github.shadowsocks.tunnel;

import com.github.shadowsocks.database.Profile;

/**
 * Stand-in for the tunnel: the VPN interface and the native proxy engine that carry traffic by the
 * profile's host, port, method, protocol, obfs, route and dns. Those are a device and are not part
 * of this build; this keeps only the profile it carries and whether it runs.
 */
public class Tunnel {
    private static Profile profile;
    private static boolean running;

    public static synchronized void start(Profile p) {
        profile = p;
        running = true;
    }

    public static synchronized void stop() {
        profile = null;
        running = false;
    }

    public static synchronized Profile profile() {
        return profile;
    }

    public static synchronized boolean isRunning() {
        return running;
    }
}

/*
 * Gives app components a binder whose use(id) either stops the tunnel (id -1) or looks the profile
 * up in ProfileManager and starts the tunnel with it. Binds from the system's VPN framework go to
 * the VpnService base class instead.
 */
package com.github.shadowsocks;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

import com.github.shadowsocks.tunnel.Tunnel;

/** The VPN service: its binder hands the chosen profile to the tunnel, or stops it. */
public class ShadowsocksVpnService extends VpnService {
    private final Binder binder = new ServiceBinder();

    /**
     * Static, so it reaches the profiles through ShadowsocksApplication.app rather than through
     * the service instance.
     */
    private static class ServiceBinder extends Binder implements IShadowsocksService {
        @Override
        public void use(int profileId) {
            if (profileId == -1) {
                Tunnel.stop();
            } else {
                Tunnel.start(ShadowsocksApplication.app.profileManager.getProfile(profileId));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binds carrying the VpnService interface action come from the system and must get the
        // base class's binder. Every other bind gets the local ServiceBinder.
        if (SERVICE_INTERFACE.equals(intent.getAction())) return super.onBind(intent);
        return binder;
    }
}

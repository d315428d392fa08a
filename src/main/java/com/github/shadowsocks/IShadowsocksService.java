package com.github.shadowsocks;

import android.os.RemoteException;

/** What the VPN service's binder offers its clients. */
public interface IShadowsocksService {
    /** Runs the profile with this id; -1 stops. */
    void use(int profileId) throws RemoteException;
}

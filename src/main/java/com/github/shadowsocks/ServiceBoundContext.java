/*
 * Binds ShadowsocksVpnService inside a wrapped Context and keeps its binder, so subclasses can
 * call use() through bgService. attachService starts the binding. The connection callback stores
 * the binder, links for death notice, then runs the optional callback and the onServiceConnected
 * hook. detachService and a disconnect undo this in reverse. attachService must come before
 * bgService is used, and detachService should match it.
 */
package com.github.shadowsocks;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/** Binds the VPN service for a screen and hands its binder on as bgService. */
public abstract class ServiceBoundContext extends ContextWrapper implements IBinder.DeathRecipient {
    /**
     * Stays null until the connection arrives, and becomes null again after a disconnect or
     * detachService, so callers must check it.
     */
    public IShadowsocksService bgService;
    private IBinder binder;
    private Runnable callback;
    private ServiceConnection connection;

    public ServiceBoundContext(Context base) {
        super(base);
    }

    protected void onServiceConnected() {
    }

    protected void onServiceDisconnected() {
    }

    @Override
    public void binderDied() {
    }

    public void attachService() {
        attachService(null);
    }

    /** Binds the service; callback (may be null) runs once it is connected. */
    public void attachService(Runnable callback) {
        this.callback = callback;
        // While a connection exists, a second call only swaps the stored callback. It does not
        // bind again, and the new callback runs at the next connect.
        if (connection != null) return;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = service;
                // This cast works because the service returns its in-process ServiceBinder, which
                // implements IShadowsocksService.
                bgService = (IShadowsocksService) service;
                registerCallback();
                // The caller's callback runs before the subclass hook, and both run only once
                // bgService is set.
                if (ServiceBoundContext.this.callback != null) ServiceBoundContext.this.callback.run();
                ServiceBoundContext.this.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Unlinking has to happen while binder is still set, since unregisterCallback
                // reads it.
                unregisterCallback();
                binder = null;
                bgService = null;
                ServiceBoundContext.this.onServiceDisconnected();
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running yet.
        bindService(new Intent(this, ShadowsocksVpnService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void detachService() {
        // The death link is dropped first, while binder is still known. Clearing connection lets a
        // later attachService bind again.
        unregisterCallback();
        if (connection != null) {
            unbindService(connection);
            connection = null;
        }
        binder = null;
        bgService = null;
    }

    /** Asks to be told (binderDied) when the service dies. */
    public void registerCallback() {
        // Before a connection there is no binder to link to, so the call does nothing.
        if (binder == null) return;
        try {
            binder.linkToDeath(this, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterCallback() {
        if (binder != null) binder.unlinkToDeath(this, 0);
    }
}

/*
 * Reads the advertising id by binding to the id service and making one raw binder call to its
 * getId transaction, off the main thread. load posts a timeout, then binds; on connection a daemon
 * thread runs readId. The timeout, a refused or failed bind, a disconnect and the read's result
 * all end in finish. finish is guarded by the done flag, so whichever arrives first wins: it
 * cancels the timeout, unbinds and posts a DeviceId to the callback, and later arrivals are
 * dropped. An instance therefore serves a single load.
 */
package com.elnodex.utils.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.elnodex.action.SdkContext;
import com.elnodex.bean.DeviceId;
import com.elnodex.open.SimpleCallback;
import com.elnodex.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取设备广告标识. Asks the system's advertising id service (Google Play services) through its
 * binder interface; a device without it, or one that does not answer within 3 s, gives empty ids.
 * The callback runs exactly once, on the main thread.
 */
public class OaidRequest {
    private static final String TAG = Logger.getTag("OaidRequest");
    private static final long TIMEOUT_MS = 3000L;
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR =
            "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * The service's first call, getId().
     */
    private static final int TRANSACTION_GET_ID = IBinder.FIRST_CALL_TRANSACTION;
    /**
     * What the service answers when the user has reset or limited the id.
     */
    private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * Shared by the main thread, the binder thread and the timeout; compareAndSet in finish lets
     * only the first finisher through.
     */
    private final AtomicBoolean done = new AtomicBoolean(false);
    private Context appContext;
    private ServiceConnection connection;
    private SimpleCallback<DeviceId> callback;
    /**
     * Posted in load before binding and removed in finish, so it fires only when nothing else has
     * finished within TIMEOUT_MS.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "advertising id service timed out");
            finish("");
        }
    };

    public void load(Context context, SimpleCallback<DeviceId> callback) {
        this.callback = callback;
        // With no context there is nothing to bind; appContext stays null, so finish skips the
        // unbind.
        if (context == null) {
            finish("");
            return;
        }
        appContext = context.getApplicationContext();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder service) {
                if (service == null) {
                    finish("");
                    return;
                }
                // A binder call may block, so it is made off the main thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        finish(readId(service));
                    }
                }, "elnodex-oaid");
                thread.setDaemon(true);
                thread.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                finish("");
            }
        };
        // Posted before bindService so that a bind that never connects still ends the request.
        SdkContext.getMainHandler().postDelayed(timeout, TIMEOUT_MS);
        try {
            Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
            // bindService returning false means no matching service was bound; the callback is
            // answered at once with an empty id.
            if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                finish("");
            }
        } catch (Exception e) {
            Logger.warn(TAG, "bind advertising id service failed", e);
            finish("");
        }
    }

    private static String readId(IBinder service) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token is written first, as the binder protocol for this interface
            // expects; readException rethrows any exception the service sent back, which lands in
            // the catch.
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            service.transact(TRANSACTION_GET_ID, data, reply, 0);
            reply.readException();
            String id = reply.readString();
            // A null reply and the all-zero id both become an empty string, so callers see one
            // form for no usable id.
            return id == null || ZERO_ID.equals(id) ? "" : id;
        } catch (Exception e) {
            Logger.warn(TAG, "read advertising id failed", e);
            return "";
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Only the first call goes through: it unbinds and posts the result.
     */
    private void finish(String oaid) {
        if (!done.compareAndSet(false, true)) {
            return;
        }
        // Removing the timeout stops a pending run; the done flag would drop it anyway.
        SdkContext.getMainHandler().removeCallbacks(timeout);
        if (appContext != null && connection != null) {
            try {
                appContext.unbindService(connection);
            } catch (Exception e) {
                // Not bound; nothing to release.
            }
        }
        // TextUtils.isEmpty also turns a null id into an empty string; only the first DeviceId
        // argument carries the id here.
        final DeviceId deviceId = new DeviceId(TextUtils.isEmpty(oaid) ? "" : oaid, "", "", "");
        final SimpleCallback<DeviceId> cb = callback;
        if (cb == null) {
            return;
        }
        SdkContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cb.callback(deviceId);
            }
        });
    }
}

/*
 * STAND-IN: not part of the SDK. Part of the stand-in CS APK: the client callbacks a stand-in
 * service reports to.
 */
package com.zalvidor.cs.stub;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks registered by clients; a callback is known by its binder.
 */
final class Callbacks<T extends IInterface> {

    /** One report to one callback. */
    interface Report<T> {
        void to(T callback) throws RemoteException;
    }

    private final List<T> mCallbacks = new CopyOnWriteArrayList<>();

    void register(T callback) {
        mCallbacks.add(callback);
    }

    void unregister(T callback) {
        mCallbacks.removeIf(registered -> registered.asBinder() == callback.asBinder());
    }

    /** Reports to every callback; a client that has gone away is dropped. */
    void report(Report<T> report) {
        for (T callback : mCallbacks) {
            try {
                report.to(callback);
            } catch (RemoteException e) {
                mCallbacks.remove(callback);
            }
        }
    }
}

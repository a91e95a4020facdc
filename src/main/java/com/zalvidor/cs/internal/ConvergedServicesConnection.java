package com.zalvidor.cs.internal;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PatternMatcher;
import android.text.TextUtils;

import com.zalvidor.cs.ConvergedServicesClient;
import com.zalvidor.cs.ConvergedServicesConnectionException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * All connection state changes happen under mMutex; fields are volatile so isConnected and the
 * callbacks can read them without the lock.
 */
public abstract class ConvergedServicesConnection implements ServiceConnection {

    private final Context mContext;
    private final Object mMutex = new Object();
    private final String mBindAction;
    private ComponentName mServiceComponent;
    private volatile ConvergedServicesClient.ConnectionCallback mCallback;
    private volatile IBinder mBinder;
    private volatile boolean mConnecting;

    private final BroadcastReceiver mServicePackageChangeObserver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            synchronized (mMutex) {

                // If we are disconnected try to resolve the component again to see if
                // the package has been installed
                if (mBinder == null) {
                    // The package may have been installed since the last attempt, so look up the
                    // component again before retrying.
                    mServiceComponent = resolveComponentName();
                }


                // Clearing the flag allows connect to bind again even if an earlier bind is still
                // pending.
                mConnecting = false;

                // Try and connect
                connect();
            }
        }
    };

    @SuppressFBWarnings(value = "PCOA_PARTIALLY_CONSTRUCTED_OBJECT_ACCESS",
                        justification = "Constructor behavior is overridable in sub-classes.")
    ConvergedServicesConnection(final Context context, final String bindAction) {
        mContext = context;
        // Calls the abstract method from the constructor, so overrides must not rely on subclass
        // fields set after this point.
        mServiceComponent = resolveComponentName();
        mBindAction = TextUtils.isEmpty(bindAction) ? "" : bindAction;
    }

    /**
     * Resolves the component name of the service to bind to.
     */
    abstract ComponentName resolveComponentName();

    /**
     * Connects the service and blocks the calling thread until the connection
     * is established.
     */
    public void connectAndWait() {
        synchronized (mMutex) {
            connect();
            try {
                // Waits only for a pending bind, so an existing connection or a failed bind returns
                // at once. Woken by onServiceConnected, onServiceDisconnected or disconnect; a
                // spurious wakeup also ends the wait.
                if (mConnecting) {
                    mMutex.wait();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Connects the service
     */
    public void connect() {
        synchronized (mMutex) {
            // Prevents a second bind while one is in progress or already connected.
            if (mBinder == null && !mConnecting) {
                final Intent bindIntent = new Intent();
                bindIntent.setComponent(mServiceComponent);
                if (!TextUtils.isEmpty(mBindAction)) {
                    bindIntent.setAction(mBindAction);
                }
                // bindService returns false when the service cannot be found, leaving mConnecting
                // false so a later package event retries.
                mConnecting = mContext.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);

                // Watch the CS package so the binding can be retried when it is installed or updated
                monitorServicesPackage();
            }
        }
    }

    /**
     * Starts listening for installs and updates of the CS package
     */
    final void monitorServicesPackage() {

        // Stop monitoring to avoid double registration, to keep simplicity
        stopMonitoringServicesPackage();

        // Register for package updates of the CS package so we can reconnect
        final IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addDataScheme("package");
        // With an empty package name no part filter is added, so add and replace events for any
        // package trigger a retry.
        if (!TextUtils.isEmpty(mServiceComponent.getPackageName())) {
            packageFilter.addDataSchemeSpecificPart(mServiceComponent.getPackageName(),
                    PatternMatcher.PATTERN_LITERAL);
        }
        mContext.registerReceiver(mServicePackageChangeObserver, packageFilter);
    }

    /**
     * Stops listening for installs and updates of the CS package
     */
    private void stopMonitoringServicesPackage() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is expected here.
            mContext.unregisterReceiver(mServicePackageChangeObserver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public boolean isConnected() {
        return mBinder != null;
    }

    public void disconnect() {
        synchronized (mMutex) {
            stopMonitoringServicesPackage();
            // A pending bind, or one whose service died and is rebinding, is unbound too.
            if (mBinder != null || mConnecting) {
                mContext.unbindService(this);
                mBinder = null;
            }
            mConnecting = false;
            // Releases any thread blocked in connectAndWait.
            mMutex.notifyAll();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (mMutex) {
            mConnecting = false;
            mBinder = service;
            mMutex.notifyAll();
        }

        // Notify the observer that we are connected
        final ConvergedServicesClient.ConnectionCallback localCallback = mCallback;
        if (localCallback != null) {
            // The callback is called outside the lock so it can call back into this connection
            // without deadlocking.
            localCallback.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (mMutex) {
            mConnecting = false;
            mBinder = null;
            mMutex.notifyAll();
        }

        // Notify the observer that we are disconnected
        final ConvergedServicesClient.ConnectionCallback localCallback = mCallback;
        if (localCallback != null) {
            localCallback.onDisconnected();
        }

        // Reconnect
        connect();
    }

    public void setCallback(ConvergedServicesClient.ConnectionCallback callback) {
        mCallback = callback;
    }

    public IBinder getBinder() throws ConvergedServicesConnectionException {
        synchronized (mMutex) {
            if (mBinder == null) {
                throw new ConvergedServicesConnectionException(
                        "Converged Services client is not connected");
            }
            return mBinder;
        }
    }
}

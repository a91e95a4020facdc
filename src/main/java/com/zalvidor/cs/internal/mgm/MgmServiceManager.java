package com.zalvidor.cs.internal.mgm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zalvidor.cs.internal.mgm.builder.MgmControllerImpl;

import java.lang.ref.WeakReference;

/**
 * @hide
 */
public class MgmServiceManager implements IBinder.DeathRecipient {

    private static final String TAG = "MgmServiceManager";

    /** Package name of the application hosting the mgm service. */
    public static final String MGM_SERVICE_PACKAGE_NAME = "com.zalvidor.nsc.android";

    /** Intent action used to bind to the mgm service. */
    public static final String MGM_BIND_SERVICE_ACTION = "com.zalvidor.mgm.MGM_BIND_SERVICE_ACTION";

    /** Intent extra. Contains the version of the mgm API the client expects to use when binding to the service. */
    public static final String MGM_BIND_REQUEST_SERVICE_API_VERSION_EXTRA = "com.zalvidor.mgm.MGM_BIND_REQUEST_SERVICE_API_VERSION_EXTRA";

    /**
     * Shared by every instance; it targets one package so the bind resolves only to that app's
     * service, and asks for API version 2.
     */
    private static final Intent mMgmServiceConnectIntent;

    static {
        mMgmServiceConnectIntent = new Intent(MGM_BIND_SERVICE_ACTION);
        mMgmServiceConnectIntent.setPackage(MGM_SERVICE_PACKAGE_NAME);
        mMgmServiceConnectIntent.putExtra(MGM_BIND_REQUEST_SERVICE_API_VERSION_EXTRA, 2);
    }

    private boolean mBound;
    private boolean mDidCallUnbind;
    private IMgmService mMgmService;
    private WeakReference<Context> mContextRef;
    private MgmControllerImpl mgmController;

    /** Listens to the events of connecting and disconnecting of the remote service. */
    public interface ConnectionListener {
        /** Invoked after the service is connected. */
        public void onServiceConnected();

        /** Invoked after the service is disconnected. */
        public void onServiceDisconnected();
    }

    /** Set listener that shall know about connection status. */
    public synchronized void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = new WeakReference<ConnectionListener>(connectionListener);
    }
    private WeakReference<ConnectionListener> connectionListener = new WeakReference<ConnectionListener>(null);

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "mgm service connected");
            // Assigned before the helper runs, because the helper checks this field rather than
            // the raw binder.
            mMgmService = IMgmService.Stub.asInterface(service);
            MgmServiceManager.this.onServiceConnected(service);
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "mgm service disconnected");
            MgmServiceManager.this.onServiceDisconnected();
        }
    };

    /**
     * Only a non-null interface marks the manager bound. The flags are set before linkToDeath, so
     * if that throws, mBound stays true but the controller never gets the service and no listener
     * is told.
     */
    private void onServiceConnected(IBinder service) {
        if (null != mMgmService) {
            mBound = true;
            mDidCallUnbind = false;
            try {
                service.linkToDeath(this, 0);
                mgmController.setMgmService(mMgmService);
                notifyServiceConnected();
            } catch (RemoteException e) {
                Log.e(TAG, "service connection broken", e);
            }
        }
    }

    /**
     * Clears every flag and the controller's service, so a later bindService call starts a fresh
     * bind.
     */
    private void onServiceDisconnected() {
        mMgmService = null;
        mDidCallUnbind = false;
        mBound = false;
        mgmController.setMgmService(null);
        notifyServiceDisconnected();
    }

    /**
     * Synchronized with setConnectionListener so a listener swap cannot interleave with a
     * notification. The listener is held weakly, so it is skipped once collected.
     */
    private synchronized void notifyServiceConnected() {
        final ConnectionListener listener = connectionListener.get();
        if (null != listener) {
            listener.onServiceConnected();
        }
    }

    private synchronized void notifyServiceDisconnected() {
        final ConnectionListener listener = connectionListener.get();
        if (null != listener) {
            listener.onServiceDisconnected();
        }
    }

    /**
     * Must run before bindService or getMgmController; mContextRef and mgmController are null
     * until then.
     */
    public void onCreate(Context context) {
        mContextRef = new WeakReference<Context>(context);
        mgmController = new MgmControllerImpl(context);
    }

    /** Tries to bind to the mgm service.
     *
     * @return TRUE if the service is bound or it is known to soon be bound after return from this method.
     */
    public boolean bindService() {
        // The context is held weakly; once it is collected, binding is impossible and false is
        // returned.
        final Context context = mContextRef.get();
        if (null == context) {
            return false;
        }
        // When already bound, no second bind is issued; true is returned.
        if (!mBound) {
            return context.bindService(mMgmServiceConnectIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }

        return true;
    }

    /** Cancels binding the mgm service. Does nothing if service wasn't bound.*/
    public void unbindService() {
        // The mDidCallUnbind guard stops a second unbindService call for the same binding. It is
        // set even when the context is gone, so no later attempt is made.
        if (mBound && !mDidCallUnbind) {
            mDidCallUnbind = true;

            final Context context = mContextRef.get();
            if (null == context) {
                return;
            }

            context.unbindService(mServiceConnection);
            // Unbinding calls no onServiceDisconnected, so the binding is cleared here and a later
            // bindService binds again.
            mBound = false;
        }
    }

    /** Disconnect from service and release the controller. */
    public void onDestroy() {
        // Unbinding comes first so no new callbacks arrive before the controller shuts down its
        // callback executor.
        unbindService();

        if (null != mgmController) {
            mgmController.onDestroy();
        }
    }

    /** Returns object that is used to make requests to the remote mgm service. */
    public IMgmController getMgmController() {
        return mgmController;
    }

    /**
     * Rebinds only if still marked bound, so a death after onServiceDisconnected causes no rebind.
     * The mark is cleared first, so bindService really binds again.
     */
    @Override
    public void binderDied() {
        if (mBound) {
            mBound = false;
            bindService();
        }
    }

    public boolean isBound() {
        return mBound;
    }
}

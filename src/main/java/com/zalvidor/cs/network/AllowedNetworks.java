package com.zalvidor.cs.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalvidor.cs.content.Contract;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class to subscribe to allowed network types as configured by the user and/or IT profile changes.
 * <p>
 * The class is acting as a gatekeeper on network and traffic restrictions and provides an entry point for managing
 * incoming and outgoing traffic based on allowed network types.
 *
 * <pre>
 * Subscription subscription = AllowedNetworks.subscribe(context, new TrafficSemaphore() {
 *      public void onTrafficAllowed(NetworkType networkType, Collection&lt;NetworkType&gt; allowedNetworks) {
 *          Log.i("TrafficSemaphore", "Outgoing traffic allowed on network type: " + networkType);
 *      }
 *
 *      public void onTrafficDisallowed(NetworkType networkType, Collection&lt;NetworkType&gt; allowedNetworks) {
 *          Log.w("TrafficSemaphore", "Outgoing traffic not allowed on network type: " + networkType);
 *      }
 * });
 * ...
 * subscription.unsubscribe();
 * </pre>
 */
public final class AllowedNetworks {

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AllowedNetworksWorker #" + mCount.getAndIncrement());
        }
    };

    /**
     * Thread pool used by the AllowedNetworks class.
     * The pool works consecutively to guarantee order of events.
     */
    private static final ScheduledExecutorService THREAD_POOL_EXECUTOR = Executors.newSingleThreadScheduledExecutor(THREAD_FACTORY);

    private static final CompositeWhipListener WHIP_LISTENER = new CompositeWhipListener();

    private AllowedNetworks() {
        //utility class - prevents instantiation
    }

    /**
     * Utility factory method to create a steering enabler that is subscribed to Whipping.
     * This steering enabler controls if traffic is subscribed or not based on whipping.
     */
    public static SteeringBuilder steeringOn(Application application) {
        return new SteeringBuilder(application, WHIP_LISTENER);
    }

    /**
     * Subscribe to traffic restrictions callback
     * If the thread that called this method has a {@link Looper}, subscribe will process the callbacks on its thread
     * If the thread that called this method is not a looper thread, an {@link IllegalStateException} is thrown.
     *
     * Returns a {@link Subscription}
     *
     * @param context  current application context
     * @param callback this callback interface would receive events when traffic modes get updated
     */
    public static Subscription subscribe(@NonNull Context context, @NonNull TrafficSemaphore callback) {
        // The Handler created below binds to this looper, so callbacks are delivered on the
        // subscribing thread.
        final Looper callingLooper = Looper.myLooper();
        if (callingLooper == null) {
            throw new IllegalStateException("AllowedNetworks.subscribe() method must be called on a Looper thread.");
        }
        final NetworksManager networksManager = new NetworksManager(context, callback, new Handler(), THREAD_POOL_EXECUTOR);
        networksManager.start();

        return new Subscription() {
            private boolean mUnsubscribed = false;

            @Override
            public void unsubscribe() {
                // The handler and the registrations belong to the calling looper's thread, so
                // tearing down from any other thread is rejected.
                if (Looper.myLooper() != callingLooper) {
                    throw new IllegalStateException("The unsubscribe() method should be called on the same thread that was originally used to call AllowedNetworks.subscribe()");
                }
                // Guards against unregistering the receiver twice, which
                // Context.unregisterReceiver rejects with an exception.
                if (!mUnsubscribed) {
                    networksManager.stop();
                    mUnsubscribed = true;
                }
            }
        };
    }

    @VisibleForTesting
    static final class NetworksManager implements ApnWhip.WhipListener {
        private final TrafficSemaphore mCallback;

        private final Handler mHandler;
        private final Executor mExecutor;

        private final ContentResolver mContentResolver;
        private final ConnectivityManager mConnectivityManager;
        private final TelephonyManager mTelephonyManager;

        private final ContentObserver mSettingsObserver;
        private final Context mContext;

        NetworksManager(Context context, TrafficSemaphore callback, final Handler runningHandler, Executor executor) {
            mContext = context;
            mCallback = callback;

            mExecutor = executor;
            mHandler = runningHandler;

            mContentResolver = context.getContentResolver();
            mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            mSettingsObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    onChange(selfChange, null);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // A configuration change is not a whip crack, so an unchanged state is not
                    // reported again.
                    processAllowedNetworks(false);
                }
            };
        }

        private final BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The last known LTE config error is passed on as the force flag, so while the
                // error is set every connectivity event re-notifies.
                processAllowedNetworks(mLteConfigError);
            }
        };

        private final PhoneStateListener mDataStateListener = new PhoneStateListener() {
            @Override
            public void onDataConnectionStateChanged(int state) {
                processAllowedNetworks(mLteConfigError);
            }
        };

        private void processAllowedNetworks(final boolean fromWhipCrack) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // This runs on the executor thread, off the looper thread, because the content
                    // provider query may block.
                    NetworkType networkType = NetworkType.from(mConnectivityManager, mTelephonyManager);
                    notifyNetworkChange(networkType, NetworkType.queryAllowed(mContentResolver), fromWhipCrack);
                }
            });
        }

        private NetworkType mCurrentNetworkType;

        private State mCurrentState = State.DISALLOWED;

        private final Set<NetworkType> mAllowedNetworkTypes = new HashSet<>();

        /**
         * Volatile because onWhipCrack may write it on another thread while the executor and
         * handler threads read it.
         */
        private volatile boolean mLteConfigError = false;

        private void notifyNetworkChange(final NetworkType newType, final Collection<NetworkType> newAllowedNetworks, final boolean fromWhipCrack) {
            rerunOnHandlerLooper(new Runnable() {
                @Override
                public void run() {
                    // Network type, allowed set and current state are only touched on the handler
                    // thread, so they need no locking.
                    boolean hasChange = (newType != mCurrentNetworkType ||
                            !mAllowedNetworkTypes.equals(newAllowedNetworks) ||
                            fromWhipCrack);

                    if (hasChange) {
                        mAllowedNetworkTypes.clear();
                        mAllowedNetworkTypes.addAll(newAllowedNetworks);

                        // An empty allowed set means no restriction. Type NONE is never allowed.
                        boolean allowed = newType != NetworkType.NONE && (newAllowedNetworks.isEmpty() || newAllowedNetworks.contains(newType));
                        State newState = allowed ? State.ALLOWED : State.DISALLOWED;

                        //if LTE network type and config error occurred
                        if (newType == NetworkType.M_LTE && mLteConfigError) {
                            newState = State.DISALLOWED;
                        }
                        //Change detected - notify only if different than previous state
                        if (newState != mCurrentState || mCurrentNetworkType != newType || fromWhipCrack) {
                            mCurrentState = newState;
                            mCurrentNetworkType = newType;

                            mCurrentState.notify(mCallback, mCurrentNetworkType, mAllowedNetworkTypes);
                        }
                    }
                }
            });
        }

        private void rerunOnHandlerLooper(Runnable runnable) {
            //if old observed values are not processed they get removed.
            mHandler.removeCallbacksAndMessages(null);

            // On the handler's own thread the task runs at once, keeping it ahead of later queued
            // work.
            if (Looper.myLooper() == mHandler.getLooper()) {
                runnable.run();
            } else {
                mHandler.post(runnable);
            }
        }

        /**
         * Every registration made here is undone in stop(). The receiver and the ContentObserver
         * use the subscriber's thread and handler.
         */
        public void start() {
            //Register data state listener
            mTelephonyManager.listen(mDataStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            //Register for Allowed Networks configuration changes
            mContentResolver.registerContentObserver(Contract.AppConfig.CONTENT_URI, true, mSettingsObserver);
            //Register for network change
            IntentFilter broadcastFilter = new IntentFilter();
            broadcastFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkChangeReceiver, broadcastFilter);
            //Register to be notified about whip cracks
            WHIP_LISTENER.addListener(this);
        }

        @Override
        public void onWhipCrack(boolean configError) {
            mLteConfigError = configError;
            processAllowedNetworks(true);
        }

        /**
         * Queued deliveries are dropped first so no callback fires after unsubscribe. A task
         * already on the executor can still post one later, which this clearing does not catch.
         */
        public void stop() {
            //flush not processed callbacks
            mHandler.removeCallbacksAndMessages(null);
            //unsubscribe all observers and listeners
            mTelephonyManager.listen(mDataStateListener, PhoneStateListener.LISTEN_NONE);
            mContentResolver.unregisterContentObserver(mSettingsObserver);

            mContext.unregisterReceiver(mNetworkChangeReceiver);
            WHIP_LISTENER.removeListener(this);
        }
    }
}

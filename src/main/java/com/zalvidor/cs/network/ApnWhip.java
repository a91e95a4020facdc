package com.zalvidor.cs.network;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalvidor.cs.Callable;
import com.zalvidor.cs.Func;
import com.zalvidor.cs.Subscribeable;
import com.zalvidor.cs.content.Contract;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A generic way to handle network connections while listening to APN config changes.<br>
 * The class implements its own versions of network change listener directly delivered by
 * {@link ConnectivityManager}.<br>
 * Note that this class requires {@link android.Manifest.permission#CHANGE_NETWORK_STATE} permission.<br>
 * The following aspects are implemented:
 * <ul>
 * <li>Observing APN type & domain changes via {@link Subscribeable}.</li>
 * <li>Network change listener per APN type.</li>
 * <li>Listening to changes in <i>allowed_network</i> APN selection.</li>
 * <li>Network binding.</li>
 * </ul>
 */
@TargetApi(Build.VERSION_CODES.M)
class ApnWhip {

    /**  The process PID, used for logging. */
    private static final int MY_PID = android.os.Process.myPid();

    /** The back off rates for retrying to bind to the network. */
    private static final long[] RETRY_RATES_MILLIS = {100, 1000, 5000, 30000};

    /**
     * Guards the allowed and available network lists and the bound handle; the content observer,
     * the tick subscriber, network callbacks and binding retries all take it before changing them.
     */
    private final Object mMutex = new Object();

    /**
     * Holds two callbacks per request made by listenFor: the plain request callback and the
     * listening one. Every entry is unregistered by cleanup.
     */
    private final List<ConnectivityManager.NetworkCallback> mCallbacks =
        new ArrayList<>();

    @GuardedBy("mMutex")
    private final List<NetworkType> mAllowedNetworks =
        new ArrayList<>();

    @GuardedBy("mMutex")
    private final List<Network> mAvailableNetworks =
        new ArrayList<>();

    private final Application mContext;

    private final ConnectivityManager mConnectivityManager;

    private final WhipListener mWhipListener;

    private final Func<Context, ApnType> mObtainApnType;

    private final Func<Context, String> mObtainDomainName;

    private final Callable<String> mLogger;

    private final Subscribeable<Callable<Object>> mTicksObservable;

    private final Handler mBindingHandler;

    /**
     * Compared ignoring case with the freshly obtained domain to decide whether the setup must be
     * re-applied.
     */
    private String mApnDomain = "";

    private ApnType mApnType = ApnType.DEFAULT;

    // Handle of the bound network. Requires mutex protection as updated together with binding.
    @GuardedBy("mMutex")
    private long mBoundNetwork;

    /**
     *
     * @param application The app context.
     * @param listener The listener for binding events.
     * @param obtainApnType The provider for APN type.
     * @param obtainDomainName The provider for APN domain.
     * @param ticksObservable The observable for app tick events.
     * @param bindingHandler The binding handler to perform scheduled binding.
     * @param logger The logger instance to be used.
     */
    ApnWhip(@NonNull final Application application,
        @Nullable final WhipListener listener,
        @NonNull final Func<Context, ApnType> obtainApnType,
        @NonNull final Func<Context, String> obtainDomainName,
        @NonNull final Subscribeable<Callable<Object>> ticksObservable,
        @NonNull final Handler bindingHandler,
        @NonNull final Callable<String> logger) {
        mContext = application;
        // A no-op listener stands in for a null one, so the binding code can always call
        // onWhipCrack without checking.
        mWhipListener = listener != null ? listener : new WhipListener() {
                @Override
                public void onWhipCrack(final boolean configError) {
                    // No-op if not set.
                }
            };
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mObtainApnType = obtainApnType;
        mObtainDomainName = obtainDomainName;
        mTicksObservable = ticksObservable;
        mLogger = logger;
        mBindingHandler = bindingHandler;
    }

    /**
     * Installs the listeners to handle network changes.
     */
    void initialize() {
        // Below API 23 nothing is registered, and the class stays inert with the default APN type
        // and an empty domain.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        mLogger.call("Initializing for [" + MY_PID + "]");

        // Both values are read before any callback is registered, so the first setup already uses
        // the configured APN.
        mApnType = mObtainApnType.call(mContext);
        mApnDomain = mObtainDomainName.call(mContext);

        // Observers are installed first, and the allowed-network update runs outside the mutex;
        // callbacks are posted to handlers, so they only run after initialize returns on the same
        // thread.
        setupContentObserver();
        setupApnConfigObserving();

        updateAllowedNetworks();
        updateConfiguration();
    }

    /** Registers a content observer to listen to <i>allowed_network</i> APN config value changes. */
    private void setupContentObserver() {
        // Passing true for the descendants flag reports changes to any row under the app config
        // URI, not only the allowable-network key.
        mContext.getContentResolver().registerContentObserver(
            Contract.AppConfig.CONTENT_URI,
            true,
            new ContentObserver(new Handler()) {
                @Override
                public void onChange(final boolean selfChange) {
                    this.onChange(selfChange, null);
                }

                @Override
                public void onChange(final boolean selfChange, final Uri uri) {
                    synchronized (mMutex) {
                        // App config has changed, re-apply the setup if the network policy or APN differ.
                        // Both are updated, so a change of either never hides a change of the other.
                        if (updateAllowedNetworks() | updateApn()) {
                            updateConfiguration();
                        }
                    }
                }
            }
        );
    }

    /** Listens for APN changes and re-applies the network setup immediately if changed. */
    @SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT", justification = "ApnWhip is used on one-per-process basis, within the Application class thus is never cleaned up.")
    private void setupApnConfigObserving() {
        mTicksObservable.subscribe(
            new Callable<Object>() {
                @Override
                public void call(final Object object) {
                    synchronized (mMutex) {
                        if (updateApn()) {
                            updateConfiguration();
                        }
                    }
                }
            }
        );
    }

    /**
     * Updates the APN type and domain.
     * @return true if either of the APN type or domain has been changed.
     */
    private boolean updateApn() {
        final ApnType currentType = mObtainApnType.call(mContext);
        final String currentDomain = mObtainDomainName.call(mContext);
        // Comparison by reference is enough for the enum type. The domain comparison ignores case,
        // so "ABC" and "abc" count as unchanged.
        if (currentType != mApnType || !currentDomain.equalsIgnoreCase(mApnDomain)) {
            mApnType = currentType;
            mApnDomain = currentDomain;
            return true;
        }
        return false;
    }

    /** Updates the allowed networks list.
     * @return true if <i>allowed_network</i> list has been updated.
     */
    private boolean updateAllowedNetworks() {
        final List<NetworkType> allowedNetworks = NetworkType.queryAllowed(mContext.getContentResolver());
        // List equality is order-sensitive. A reordered preference list counts as a change and
        // triggers a full re-setup.
        if (!mAllowedNetworks.equals(allowedNetworks)) {
            mAllowedNetworks.clear();
            mAllowedNetworks.addAll(allowedNetworks);

            mLogger.call("Allowed networks: " + mAllowedNetworks);

            return true;
        } else {
            mLogger.call("Allowed networks unchanged: " + mAllowedNetworks);
            return false;
        }
    }

    /** Unregisters all listeners, resets the apn and installs the new listeners. */
    private void updateConfiguration() {
        // Unbinds the process and drops every callback before new requests are made, so no stale
        // network stays bound or listened to.
        cleanup();
        mLogger.call("[" + MY_PID + "] APN configuration has changed, allowed: " + mAllowedNetworks + " apn_type: " + mApnType);

        // No allowed networks configured: only dedicated APN networks are requested.
        if (mAllowedNetworks.isEmpty()) {
            // Request dedicated APN networks.
            if (mApnType.isDedicatedApn()) {
                mCallbacks.addAll(listenFor(createMobileRequest(mApnType)));
            }
            return; // Do not request any network otherwise.
        }

        // Request WiFi.
        if (NetworkType.isWifiAllowed(mAllowedNetworks)) {
            mCallbacks.addAll(listenFor(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()));
        }

        // Request mobile APN networks.
        if (NetworkType.isAnyMobileAllowed(mAllowedNetworks)) {
            mCallbacks.addAll(listenFor(createMobileRequest(mApnType)));
        }

        // Request VPN for the default APN type only.
        if (mApnType == ApnType.DEFAULT && NetworkType.isVpnAllowed(mAllowedNetworks)) {
            mCallbacks.addAll(listenFor(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build()));
        }
    }

    /**
     * Unregisters any previously registered network callbacks. This method cleans up the current bound network (See {@link ConnectivityManager#bindProcessToNetwork(Network)})
     * as well, and re-binds the process to the system default network.
     */
    private void cleanup() {
        // Rebinding to null returns the process to the system default network before the callbacks
        // go away.
        bindToNetwork(null);
        mAvailableNetworks.clear();
        for (final ConnectivityManager.NetworkCallback callback : mCallbacks) {
            mConnectivityManager.unregisterNetworkCallback(callback);
        }

        mCallbacks.clear();
    }

    private static NetworkRequest createMobileRequest(final ApnType apnType) {
        // Request cellular transport, with the ApnType capability or the internet capability.
        final NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // A dedicated APN asks for its own capability instead of INTERNET, because such networks
        // may not offer internet access.
        return apnType.isDedicatedApn() ?
            requestBuilder.addCapability(ApnCapabilities.getCapability(apnType)).build() :
            requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
    }

    private void bindToNetwork(@Nullable final Network network) {
        bindToNetwork(network, false);
    }

    private void bindToNetwork(@Nullable final Network network, final boolean configError) {
        bindToNetwork(network, configError, 0);
    }

    /**
     * retryRate is an index into RETRY_RATES_MILLIS, not a delay in milliseconds.
     */
    private void bindToNetwork(@Nullable final Network network, final boolean configError, final int retryRate) {
        // Any pending retry is dropped first, so each new bind request replaces the older one; at
        // most one retry is queued.
        mBindingHandler.removeCallbacksAndMessages(null);
        final String networkHandle = network != null ? String.valueOf(network.getNetworkHandle()) : "null";
        if (mConnectivityManager.bindProcessToNetwork(network)) {
            // Long.MIN_VALUE marks "no specific network bound". It matches neither a real handle
            // nor the system default.
            mBoundNetwork = network != null ? network.getNetworkHandle() : Long.MIN_VALUE;
            mWhipListener.onWhipCrack(configError);
            mLogger.call("Network bind to " + networkHandle + " has been successful.");
        } else {
            mLogger.call("Network bind to " + networkHandle + " has failed, scheduling retry.");
            mBoundNetwork = Long.MIN_VALUE;

            mBindingHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        synchronized (mMutex) {
                            // The index runs 0→1→2→3, giving waits of 100, 1000, 5000 and 30000
                            // ms. It then wraps back to 0, so retries go on without end.
                            final int newRate = retryRate < RETRY_RATES_MILLIS.length - 1 ? retryRate + 1 : 0;
                            bindToNetwork(network, configError, newRate);
                        }
                    }
                },
                RETRY_RATES_MILLIS[retryRate]
            );
        }
    }

    private List<ConnectivityManager.NetworkCallback> listenFor(final NetworkRequest request) {
        mLogger.call("Requesting: " + request);

        // requestNetwork makes the system bring the network up. registerNetworkCallback only
        // observes, so both registrations are needed.
        final ConnectivityManager.NetworkCallback emptyRequestCallback = new ConnectivityManager.NetworkCallback();
        final ConnectivityManager.NetworkCallback listeningCallback = createNetworkCallback();

        // Request the network so the system brings it up; the callback itself does nothing.
        mConnectivityManager.requestNetwork(request, emptyRequestCallback);

        // Register the actual network listener
        mConnectivityManager.registerNetworkCallback(request, listeningCallback);

        // Both callbacks are returned, so cleanup can unregister the request as well as the
        // listener.
        final List<ConnectivityManager.NetworkCallback> returnList = new ArrayList<>(2);
        returnList.add(emptyRequestCallback);
        returnList.add(listeningCallback);

        return returnList;
    }

    private ConnectivityManager.NetworkCallback createNetworkCallback() {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(final Network network) {
                onRequestedNetworkAvailable(network);
            }

            @Override
            public void onLost(final Network network) {
                onRequestedNetworkLost(network);
            }
        };
    }

    @SuppressFBWarnings(value = "DLC_DUBIOUS_LIST_COLLECTION", justification = "indexOf() is being used on mAllowedNetworks, cannot be replaced with set. False positive.")
    private void onRequestedNetworkAvailable(final Network network) {
        // The type is read before the mutex is taken. If the network has already gone,
        // getNetworkInfo returns null and there is nothing to bind.
        final NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
        if (networkInfo == null) {
            return;
        }
        final NetworkType networkType = NetworkType.from(networkInfo.getType(), networkInfo.getSubtype());

        synchronized (mMutex) {
            // An empty mAllowedNetworks allows all networks
            if (mAllowedNetworks.contains(networkType) || mAllowedNetworks.isEmpty()) {
                mLogger.call("[" + MY_PID + "] New allowed network discovered: " + network.getNetworkHandle() + " type: " + networkType + " domain: " + networkInfo.getExtraInfo());
                mAvailableNetworks.add(network);

                // Sort the networks by their position in the allowed networks list.
                Collections.sort(mAvailableNetworks, new NetworksComparator(mConnectivityManager, mAllowedNetworks, mApnDomain));
                mLogger.call("[" + MY_PID + "] Available networks: " + appendedHandlesOf(mAvailableNetworks));
                final Network preferableNetwork = mAvailableNetworks.get(0);
                final NetworkInfo preferableNetworkInfo = mConnectivityManager.getNetworkInfo(preferableNetwork);

                // Bind to the most preferable network.
                if (preferableNetworkInfo != null) {
                    final long networkHandle = preferableNetwork.getNetworkHandle();
                    final String domain = preferableNetworkInfo.getExtraInfo();

                    if (isOfUnwantedDomain(preferableNetworkInfo)) {
                        // Even if best available network is matched from the list of allowed networks,
                        // don't connect to those NOT matching current APN domain name.
                        bindToNetwork(null, true);
                        mLogger.call("Unwanted apn domain onAvailable: " + domain + " expecting: " + mApnDomain);
                    } else if (mBoundNetwork != preferableNetwork.getNetworkHandle()) {
                        mLogger.call("[" + MY_PID + "] Binding to: " + networkHandle);
                        mLogger.call("Matched apn domain: " + domain);
                        bindToNetwork(preferableNetwork);
                    }
                }
            }
        }
    }

    private String appendedHandlesOf(final Collection<Network> networks) {
        final StringBuilder builder = new StringBuilder();
        for (final Network network : networks) {
            builder.append(network.getNetworkHandle()).append(' ');
        }

        return builder.toString();
    }

    /**
     * The APN domain check applies only to cellular-like networks. Wi-Fi and VPN skip it, and a
     * missing domain counts as a mismatch.
     */
    private boolean isOfUnwantedDomain(@NonNull final NetworkInfo networkInfo) {
        final String domain = networkInfo.getExtraInfo();
        return networkInfo.getType() != ConnectivityManager.TYPE_WIFI && networkInfo.getType() != ConnectivityManager.TYPE_VPN && (domain == null || !shouldConnectTo(domain));
    }

    private boolean shouldConnectTo(@NonNull final String apnDomain) {
        // Log all networks
        for (final Network info : mConnectivityManager.getAllNetworks()) {
            if (info != null) {
                mLogger.call("[" + MY_PID + "] All networks contains: " + info.getNetworkHandle() + " " + mConnectivityManager.getNetworkInfo(info));
            }
        }

        // Only the SUPL type restricts by domain; every other APN type accepts any domain.
        if (mApnType == ApnType.SUPL) {
            if (TextUtils.isEmpty(mApnDomain)) {
                // Without a configured domain, connect only if there is at most one SUPL network.
                final List<Network> availableSuplNetworks = ApnCapabilities.getAllNetworkOfCapabilities(mConnectivityManager, NetworkCapabilities.NET_CAPABILITY_SUPL);
                // Without a domain there is no way to pick between several SUPL networks, so a
                // connection is allowed only if at most one exists.
                return availableSuplNetworks.size() <= 1;
            }

            return apnDomain.equalsIgnoreCase(mApnDomain);
        }

        return true;
    }

    private void onRequestedNetworkLost(final Network network) {
        final long networkHandle = network.getNetworkHandle();
        synchronized (mMutex) {
            // The networks list is sorted, so the first remaining entry is the next preferred one.
            if (mAvailableNetworks.remove(network)) {
                mLogger.call("[" + MY_PID + "] One of the allowed networks has been lost: " + networkHandle);
            }

            // Check if the now lost network is currently bound and change bindings if so.
            if (mBoundNetwork == networkHandle && !mAvailableNetworks.isEmpty()) {
                final Network preferableNetwork = mAvailableNetworks.get(0);
                final NetworkInfo preferableNetworkInfo = mConnectivityManager.getNetworkInfo(preferableNetwork);

                if (preferableNetworkInfo != null) {
                    final String domain = preferableNetworkInfo.getExtraInfo();
                    // On a mismatch the process falls back to the system default and the listener
                    // is told, as in onAvailable.
                    if (isOfUnwantedDomain(preferableNetworkInfo)) {
                        // Even if best available network is matched from the list of allowed networks,
                        // don't connect to those NOT matching current APN domain name.
                        bindToNetwork(null, true);
                        mLogger.call("Unwanted apn domain onAvailable: " + domain + " expecting: " + mApnDomain);
                    } else {
                        mLogger.call("[" + MY_PID + "] Binding to the next preferred: " + preferableNetwork.getNetworkHandle());
                        bindToNetwork(preferableNetwork);
                    }
                }
            } else if (mAvailableNetworks.isEmpty()) {
                mLogger.call("[" + MY_PID + "] No more preferred networks available, falling to system default.");
                // Falls back when no allowed network remains, even if the lost network was not the
                // bound one.
                bindToNetwork(null);
            }
        }
    }

    /** Interface to notify on watched network changes. */
    public interface WhipListener {
        /**
         * Notify the listener for requested network changes.
         *
         * @param configError True if the selected network doesn't match the
         *      configured APN domain name.
         */
        void onWhipCrack(boolean configError);
    }

    private static final class NetworksComparator implements Comparator<Network>, Serializable {
        private static final long serialVersionUID = -4817619412441114744L;
        private static int EQUAL = 0;
        private static int LESS_THAN = -1;
        private static int GREATER_THAN = 1;

        private final List<NetworkType> mAllowedNetworks;

        private final ConnectivityManager mConnectivityManager;

        private final String mApnDomain;

        NetworksComparator(final ConnectivityManager connectivityManager, final List<NetworkType> allowedNetworks, String apnDomain) {
            mAllowedNetworks = allowedNetworks;
            mConnectivityManager = connectivityManager;
            mApnDomain = apnDomain;
        }

        @Override
        public int compare(@NonNull final Network lhs, @NonNull final Network rhs) {
            // networkInfo may be nulls - this could happen if network has been lost between calling onAvailable and retrieving the network info via getNetworkInfo(network)
            final NetworkInfo lNetworkInfo = mConnectivityManager.getNetworkInfo(lhs);
            final NetworkInfo rNetworkInfo = mConnectivityManager.getNetworkInfo(rhs);

            // A network without info gets Integer.MAX_VALUE and sorts last. A type missing from
            // the list gets -1 from indexOf and sorts first. Example: allowed [ETHERNET, VPN,
            // WIFI, M_LTE] puts WIFI at 2 before M_LTE at 3.
            final int lPrefIndex = lNetworkInfo != null ? mAllowedNetworks.indexOf(NetworkType.from(lNetworkInfo.getType(), lNetworkInfo.getSubtype())) : Integer.MAX_VALUE;
            final int rPrefIndex = rNetworkInfo != null ? mAllowedNetworks.indexOf(NetworkType.from(rNetworkInfo.getType(), rNetworkInfo.getSubtype())) : Integer.MAX_VALUE;

            int compare = Integer.compare(lPrefIndex, rPrefIndex);

            if (lNetworkInfo != null && rNetworkInfo != null && compare == EQUAL) {
                final NetworkType lNetworkType = NetworkType.from(lNetworkInfo.getType(), lNetworkInfo.getSubtype());
                final NetworkType rNetworkType = NetworkType.from(rNetworkInfo.getType(), rNetworkInfo.getSubtype());

                // When network types are both LTE, prefer the matching domain
                if (lNetworkType == NetworkType.M_LTE && lNetworkType == rNetworkType) {
                    if (mApnDomain.equalsIgnoreCase(lNetworkInfo.getExtraInfo())) {
                        compare = LESS_THAN;
                    } else if (mApnDomain.equalsIgnoreCase(rNetworkInfo.getExtraInfo())) {
                        compare = GREATER_THAN;
                    }
                }
            }

            return compare;
        }
    }
}

package com.zalvidor.cs.network;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.zalvidor.cs.content.Contract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**  Describes possible network types. */
public enum NetworkType {
    WIFI,

    M_LTE,

    M_3G,

    M_2G,

    NONE,

    VPN,

    ETHERNET,

    IWLAN;

    /**
     * Holds the cellular generations used by isAnyMobileAllowed. IWLAN is not counted as mobile.
     */
    private static final Collection<NetworkType> MOBILE_NETWORKS = new ArrayList<>();

    static {
        MOBILE_NETWORKS.add(M_LTE);
        MOBILE_NETWORKS.add(M_3G);
        MOBILE_NETWORKS.add(M_2G);
    }

    // getBoundNetworkForProcess is used from 23 on, getProcessDefaultNetwork before
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Network getBoundNetwork(final ConnectivityManager manager) {
        final Network boundNetwork;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boundNetwork = manager.getBoundNetworkForProcess();
        } else {
            boundNetwork = ConnectivityManager.getProcessDefaultNetwork();
        }
        return boundNetwork;
    }

    /** Determines current {@link Network} for the application's process.
     * @param connectivityManager A connectivity manager, retrieved system service.
     * @return The network the process is bound to, or the active network if it isn't bound.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static Network determineCurrent(final ConnectivityManager connectivityManager) {
        final Network boundNetwork = getBoundNetwork(connectivityManager);
        // Falls back to the active network when the process is unbound.
        return boundNetwork != null ? boundNetwork : connectivityManager.getActiveNetwork();
    }

    /** Determines current {@link NetworkInfo} for the application's process.
     * @param connectivityManager A connectivity manager, retrieved system service.
     * @return The network info of the network the process is bound to, or of the active network if it isn't bound.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static NetworkInfo determineCurrentInfo(final ConnectivityManager connectivityManager) {
        final Network boundNetwork = getBoundNetwork(connectivityManager);
        return boundNetwork != null ? connectivityManager.getNetworkInfo(boundNetwork) : connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Determines the type of the current network.
     *
     * @param connectivityManager A connectivity manager, retrieved system service.
     * @param telephonyManager    A telephony manager, retrieved system service.
     * @return The type of the network the application is currently using.
     */
    static NetworkType from(@NonNull final ConnectivityManager connectivityManager, @NonNull final TelephonyManager telephonyManager) {

        final NetworkInfo currentNetwork = determineCurrentInfo(connectivityManager);

        // A disconnected or missing network becomes -1, which maps to NONE.
        return from(
            currentNetwork != null && currentNetwork.isConnected() ? currentNetwork.getType() : -1,
            telephonyManager);
    }

    static NetworkType from(final int networkType, @NonNull final TelephonyManager telephonyManager) {
        return from(networkType, telephonyManager.getNetworkType());
    }

    static NetworkType from(final int connectionType, final int subType) {
        NetworkType networkType;

        switch (connectionType) {
            case ConnectivityManager.TYPE_MOBILE:
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = M_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = M_LTE;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = M_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        networkType = IWLAN;
                        break;
                    default:
                        networkType = NONE;
                        break;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                networkType = WIFI;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                networkType = ETHERNET;
                break;
            case ConnectivityManager.TYPE_VPN:
                networkType = VPN;
                break;
            default:
                networkType = NONE;
                break;
        }

        return networkType;
    }

    static List<NetworkType> queryAllowed(final ContentResolver contentResolver) {
        // Sorting by app_server_id descending, with only the first row read, makes the highest id
        // win when several rows match.
        final Cursor cursor = contentResolver.query(
            Contract.AppConfig.CONTENT_URI,
            new String[]{Contract.AppConfig.VALUE},
            "app_id = ? AND key = ?",
            new String[]{"com.zalvidor:cockpit", "allowable_network"},
            "app_server_id DESC");

        try {
            final LinkedList<NetworkType> allowableNetworks = new LinkedList<>();

            if (cursor != null && cursor.moveToFirst()) {
                allowableNetworks.addAll(NetworkType.parse(cursor.getString(cursor.getColumnIndex(Contract.AppConfig.VALUE))));
            }

            // An empty result stays empty and is not extended. Callers read this as "nothing
            // configured".
            if (!allowableNetworks.isEmpty()) {
                // Ethernet and VPN are always allowed and preferred once any network is configured.
                allowableNetworks.addFirst(VPN);
                // Adding to the front in this order yields [ETHERNET, VPN, ...]. Ethernet gets the
                // top preference, then VPN.
                allowableNetworks.addFirst(ETHERNET);

                // IWLAN is inserted before whichever of M_3G and M_LTE comes last:
                // e.g. when allowed networks contain M_3G only then IWLAN is added before M_3G
                // e.g. when allowed networks contain M_LTE only then IWLAN is added before M_LTE
                final int iwlanIndex = Math.max(allowableNetworks.indexOf(M_3G), allowableNetworks.indexOf(M_LTE));
                if (iwlanIndex >= 0) {
                    allowableNetworks.add(iwlanIndex, IWLAN);
                }
            }

            return allowableNetworks;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<NetworkType> parse(final String commaSeparatedValues) {
        // A null value yields an empty list. Case and all whitespace are ignored, so " WiFi , 4G "
        // parses as wifi and 4g.
        final String[] values = commaSeparatedValues == null ? new String[0] : commaSeparatedValues.toLowerCase(Locale.US).replaceAll("\\s", "").split(",");
        final List<NetworkType> allowedNetworks = new ArrayList<>();
        for (final String value : values) {
            // Unknown tokens are skipped. Duplicate tokens add duplicate entries, and indexOf then
            // uses the first one.
            switch (value) {
                case "wifi":
                    allowedNetworks.add(WIFI);
                    break;
                case "mobile":
                    Collections.addAll(allowedNetworks, M_LTE, M_3G, M_2G);
                    break;
                case "4g":
                    allowedNetworks.add(M_LTE);
                    break;
                case "3g":
                    allowedNetworks.add(M_3G);
                    break;
                case "2g":
                    allowedNetworks.add(M_2G);
                    break;
                case "all":
                    Collections.addAll(allowedNetworks, WIFI, M_LTE, M_3G, M_2G);
                    break;
            }
        }

        return allowedNetworks;
    }

    static boolean isAnyMobileAllowed(@NonNull final Collection<NetworkType> allowedNetworks) {
        return !Collections.disjoint(MOBILE_NETWORKS, allowedNetworks);
    }

    static boolean isWifiAllowed(@NonNull final Collection<NetworkType> allowedNetworks) {
        return allowedNetworks.contains(WIFI);
    }

    static boolean isVpnAllowed(@NonNull final Collection<NetworkType> allowedNetworks) {
        return allowedNetworks.contains(VPN);
    }
}

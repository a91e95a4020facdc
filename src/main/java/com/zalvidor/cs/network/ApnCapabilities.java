package com.zalvidor.cs.network;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains methods to obtain custom BSP capabilities.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class ApnCapabilities {
    private static final int INVALID_CAPABILITY = -1;
    private static final String PTT_APN = "NET_CAPABILITY_PTT";

    private ApnCapabilities() {
    }

    /**
     * Obtains the NetworkCapability associated to the provided ApnType
     */
    static int getCapability(ApnType apnType) {
        // Only dedicated APN types map to a capability. DEFAULT and any unmapped type yield -1.
        switch (apnType) {
            case PTT:
                return getPttNetworkCapability();
            case SUPL:
                return NetworkCapabilities.NET_CAPABILITY_SUPL;
        }
        return INVALID_CAPABILITY;
    }


    /**
     * Gets the underlying PTT APN Capability; the value is not cached.
     * @return PTT capability or invalid capability
     */
    public static int getPttNetworkCapability() {
        try {
            // NET_CAPABILITY_PTT is not part of the public SDK. It is looked up by reflection and
            // is present only on platform builds that define it.
            Field field = NetworkCapabilities.class.getField(PTT_APN);
            // The field is static, so the object argument is ignored. Any non-null value works
            // here.
            return field.getInt(field);
        } catch (IllegalAccessException e) {
            // Both failures are logged and end in -1, which matches no real capability.
            Log.e("CustomNetwork", "Application does not have access to BSP PTT feature");
        } catch (NoSuchFieldException e) {
            Log.e("CustomNetwork", "It seems the BSP does not support PTT feature");
        }
        return INVALID_CAPABILITY;
    }

    /**
     * Gets all the networks that match the provided capability
     * @param capability Capability to match
     * @return All the networks that match the provided capability.
     */
    public static List<Network> getAllNetworkOfCapabilities(ConnectivityManager connectivityManager, int capability) {
        // Returns an empty list when no network has the capability. An invalid capability of -1
        // may throw from hasCapability, depending on the platform.
        Network[] allNetworks = connectivityManager.getAllNetworks();
        ArrayList<Network> networks = new ArrayList<>();
        for (Network network : allNetworks) {
            // Capabilities can be null for a network that disconnected after getAllNetworks
            // returned.
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities != null && networkCapabilities.hasCapability(capability)) {
                networks.add(network);
            }
        }
        return networks;
    }
}

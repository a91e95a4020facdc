package com.zalvidor.cs.network;

/**
 * Each constant states whether a Network must be requested explicitly before traffic can use it.
 * The dedicated types have an entry in ApnCapabilities.getCapability.
 */
public enum ApnType {

    /**
     * PTT is a special network that is used by the PTT app to be able to bind service to APN instead routing it.
     */
    PTT {
        @Override
        boolean isDedicatedApn() {
            return true;
        }
    },

    /**
     * SUPL APN is used by the GPS Service to retrieve Assistance data related to Location information.
     */
    SUPL {
        @Override
        boolean isDedicatedApn() {
            return true;
        }
    },

    /**
     * Default APN is used for IP traffic that does not have any special needs.
     */
    DEFAULT {
        @Override
        boolean isDedicatedApn() {
            return false;
        }
    };

    /**
     * Defines if the provided APN is a dedicated apn or not.
     * <ul>
     * <li><b>Dedicated APN</b> - the network that must be set up by requesting a {@link android.net.Network} to allow application to call API</li>
     * <li><b>Default APN</b> - the network that does not need to be requested
     *                          because it is active all the time when device is activated</li>
     *
     * </ul>
     *
     * @return {@code true} for dedicated APN, {@code false} for default APN
     */
    abstract boolean isDedicatedApn();
}

package com.zalvidor.cs;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base interface for clients getting bound to the services that are provided by the converged service APK.
 */
public interface ConvergedServicesClient {

    /**
     * Source-only retention, so the annotation is checked by lint but does not exist at runtime;
     * values outside these three still compile if passed as a plain int.
     */
    @IntDef({STATUS_OK, STATUS_CONVERGED_SERVICES_MISSING, STATUS_CONVERGED_SERVICES_VERSION_INCOMPATIBLE})
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusCode {
    }

    /**
     * The status code provided by {@link #getStatus()} to indicate ready state.
     */
    int STATUS_OK = 0;

    /**
     * The status code provided by {@link #getStatus()} to indicate that the client cannot be used as the required converged service APK is not present.
     */
    int STATUS_CONVERGED_SERVICES_MISSING = -1;

    /**
     * The status code provided by {@link #getStatus()} to indicate that the client cannot be used as the version of the required converged service APK is not supported.
     */
    int STATUS_CONVERGED_SERVICES_VERSION_INCOMPATIBLE = -2;

    /**
     * Call this function in order to get the status of readiness for using Converged Service clients.
     *
     * @return the current readiness.
     */
    @StatusCode
    int getStatus();

    /**
     * Call this function in order to get the version since which this client is available.
     *
     * @return the version since which this client is available.
     */
    Version getAvailableSince();

    /**
     * Call this function in order to get the minSDK version of the providing converged service APK.
     *
     * @return the minSDK version of the providing converged service APK. If null is returned
     * then the converged service APK is missing.
     */
    @Nullable
    Version getMinSdkVersion();

    /**
     * Call this function in order to binding to the providing converged service APK.
     * <p>In opposite to {@link #connectAndWait()} this function returns
     * immediately and run the binding in the background.
     *
     * @return the status of the connection. If {@link ConvergedServicesClient#STATUS_OK} is
     * returned the binding has been started.
     * @see #connectAndWait()
     */
    @StatusCode
    int connect();

    /**
     * Call this function in order to binding to the providing converged service APK. In opposite
     * to {@link #connect()} this function blocks until the binding is completed.
     *
     * @return the status of the binding result. If {@link ConvergedServicesClient#STATUS_OK} is
     * returned the binding has been bound successfully.
     * @see #connect()
     */
    @StatusCode
    int connectAndWait();

    /**
     * Get this function in order to get the connection state of this client
     *
     * @return a value of {@code true} indicates that the this client is currently bound to
     * the converged services.
     */
    boolean isConnected();

    /**
     * Call this function in order to disconnect any binding to the converged service APK.
     */
    void disconnect();

    /**
     * Call this function in order to (un)register for connection event of this client.
     *
     * @param callback the connection event listener.
     */
    void setConnectionCallback(@NonNull ConnectionCallback callback);

    /**
     * Interface for defining callback methods for connection state changes.
     */
    interface ConnectionCallback {
        /**
         * The success callback is invoked when the client has been successfully connected, and is ready for use.
         */
        void onConnected();

        /**
         * The callback is invoked when the client got disconnected or the client is unable to establish the connection.
         */
        void onDisconnected();
    }
}

package com.zalvidor.cs.internal;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvidor.cs.ConvergedServices;
import com.zalvidor.cs.ConvergedServicesClient;
import com.zalvidor.cs.Version;
import com.zalvidor.cs.content.Contract;

import java.text.ParseException;

/**
 * Base ConvergedServices client
 */
public abstract class ConvergedServicesClientImpl implements ConvergedServicesClient {

    private final Context mContext;
    private final Handler mUtilityHandler;
    private final ConvergedServicesConnection mConnection;
    private ComponentName mComponent;

    /**
     * Constructs a ConvergedServicesClientImpl.
     *
     * @param context          the android application context.
     * @param serviceClassName the class name of the service to bind to.
     */
    public ConvergedServicesClientImpl(final Context context, final String serviceClassName) {
        this(context, Contract.Package.CONTENT_URI, serviceClassName, "");
    }

    protected ConvergedServicesClientImpl(final Context context,
                                          final Uri packageProviderAuthority,
                                          final String serviceClassName,
                                          String bindIntentAction) {

        // The application context is kept so the client does not hold on to an activity or service
        // context.
        mContext = context.getApplicationContext();

        // Initialize the CS service component
        mComponent =
                new ComponentName(resolveComponentPackageName(context, packageProviderAuthority),
                        serviceClassName);

        // Handler for posting client errors on the main looper
        mUtilityHandler = new Handler(Looper.getMainLooper());


        // Construct the connection instance
        mConnection = new ConvergedServicesConnection(mContext, bindIntentAction) {
            @Override
            ComponentName resolveComponentName() {
                // Re-resolves the package on every call and updates mComponent, so getStatus and
                // getMinSdkVersion see a package installed after construction.
                String packageName = resolveComponentPackageName(context, packageProviderAuthority);
                mComponent = new ComponentName(packageName, serviceClassName);
                return mComponent;
            }
        };
    }

    @Override
    public int getStatus() {

        // Check if CS Service package is available
        final Version convergedServicesVersion;
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(
                    mComponent.getPackageName(), 0).versionName;
            convergedServicesVersion = Version.parse(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Not ready: missing when the package is not installed, incompatible when its
            // version cannot be parsed or does not match.
            return STATUS_CONVERGED_SERVICES_MISSING;
        } catch (ParseException e) {
            return STATUS_CONVERGED_SERVICES_VERSION_INCOMPATIBLE;
        }

        // Compare the available package version with the required version by the SDK
        boolean sdkToConvergedServicesCompatible = convergedServicesVersion.isHigherOrSame(getAvailableSince());

        // Compare the available SDK version with the required SDK version by CS Services
        boolean convergedServicesToSdkCompatible = false;
        // A service without minSdkVersion metadata counts as incompatible.
        Version version = getMinSdkVersion();
        if (version != null) {
            convergedServicesToSdkCompatible = ConvergedServices.SDK_VERSION.isHigherOrSame(version);
        }

        // Return code based on versioning
        return (sdkToConvergedServicesCompatible && convergedServicesToSdkCompatible) ?
                STATUS_OK : STATUS_CONVERGED_SERVICES_VERSION_INCOMPATIBLE;
    }

    @Nullable
    @Override
    public Version getMinSdkVersion() {
        // Check the min SDK version of the service
        PackageManager pm = mContext.getPackageManager();
        try {
            ServiceInfo serviceInfo = pm.getServiceInfo(mComponent, PackageManager.GET_META_DATA);
            // A service that declares no meta-data at all has no minSdkVersion either.
            if (serviceInfo.metaData == null) {
                return null;
            }
            return Version.parse(serviceInfo.metaData.getString("minSdkVersion"));
        } catch (PackageManager.NameNotFoundException | ParseException e) {
            // no service found, version not found
            return null;
        }
    }

    @CallSuper
    @Override
    public int connect() {

        // Check the status
        int status = getStatus();

        // If everything is alright, try to connect to the service
        if (status == STATUS_OK) {

            // Bind to the service async
            mConnection.connect();
        } else {
            // When not ready, only watch the package so a later install or update triggers a
            // connect.
            mConnection.monitorServicesPackage();
        }

        return status;
    }

    @Override
    public final int connectAndWait() {

        // Without this check we may block the call on the main thread indefinitely
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Blocking here would deadlock, since the bind result is delivered on the main thread.
            throw new IllegalStateException("Can not execute blocking connect on main thread");
        }

        int status = getStatus();
        if (status == STATUS_OK) {
            // Returns once connected, disconnected or interrupted; callers should check
            // isConnected afterwards.
            mConnection.connectAndWait();
        }
        return status;
    }

    @Override
    public boolean isConnected() {
        return mConnection.isConnected();
    }

    @Override
    public void setConnectionCallback(@NonNull final ConvergedServicesClient.ConnectionCallback callback) {
        mConnection.setCallback(callback);
    }

    @Override
    public void disconnect() {
        mConnection.disconnect();
    }

    protected final ConvergedServicesConnection getConnection() {
        return mConnection;
    }

    /**
     * Used to force a runtime error from async operations and ensure the exception
     * chain is thrown on the client not on the Services package
     * @param err exception to throw on client
     */
    protected void throwOnClient(final Throwable err) {
        // Posting to the main looper makes the exception crash the client process rather than
        // being swallowed by a binder thread.
        mUtilityHandler.post(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException(err);
            }
        });
    }

    private static String resolveComponentPackageName(final Context context,
                                                      final Uri packageProviderAuthority) {

        // Query component info
        String packageName = null;
        final ContentResolver resolver = context.getContentResolver();
        final ContentProviderClient client =
                resolver.acquireContentProviderClient(packageProviderAuthority);
        if (client != null) {
            try {
                Bundle result = client.call(Contract.Package.GET_PACKAGE_NAME_METHOD, null, null);
                if (result != null) {
                    packageName = result.getString(Contract.Package.EXTRA_PACKAGE_NAME);
                }
            } catch (RemoteException ignored) {
            } finally {
                // Released in finally so the provider client is freed even when the call fails.
                client.release();
            }
        }

        // Non-null constraint
        if (packageName == null) {
            // Falls back to an empty name so ComponentName and the package filter never get null;
            // an empty name makes getStatus report the services as missing.
            packageName = "";
        }

        return packageName;
    }
}

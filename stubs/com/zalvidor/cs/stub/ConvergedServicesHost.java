/*
 * STAND-IN: not part of the SDK. Installs the stand-in CS APK into Robolectric as Android would
 * install the real one: its package, its services with their minSdkVersion meta-data and
 * binders, and its two content providers.
 */
package com.zalvidor.cs.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.zalvidor.cs.content.Contract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConvergedServicesHost {

    /** The package name of the stand-in CS APK. */
    public static final String PACKAGE_NAME = "com.zalvidor.cs.apk";

    /** The version the stand-in installs by default. */
    public static final String VERSION_NAME = "7.47.0";

    /** The oldest SDK version the stand-in's services accept by default. */
    public static final String MIN_SDK_VERSION = "7.0.0";

    /** The stand-in provider's table of queued chat markers. */
    public static final Uri QUEUED_CHAT_MARKERS_URI = Uri.parse("content://" + Contract.AUTHORITY + "/queuedChatMarkers");

    private ConvergedServicesHost() {
    }

    public static void install(Application application) {
        install(application, VERSION_NAME, MIN_SDK_VERSION);
    }

    /**
     * Installs the stand-in CS APK with the given version, whose services accept SDKs from
     * minSdkVersion on, and announces it with a package-added broadcast.
     */
    public static void install(Application application, String versionName, String minSdkVersion) {
        Robolectric.setupContentProvider(ConvergedServicesProvider.class, Contract.AUTHORITY);
        Robolectric.setupContentProvider(PackageProvider.class, "com.zalvidor.cs.provider.package");
        // The CS APK holds the location permission its location service needs.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // On Android, unbinding does not call onServiceDisconnected.
        shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);

        final PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE_NAME;
        packageInfo.versionName = versionName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = PACKAGE_NAME;
        final ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        packageManager.installPackage(packageInfo);

        final Map<String, IBinder> services = new LinkedHashMap<>();
        services.put("IdentityService", new Binder());
        services.put("PresenceService", new Binder());
        services.put("PttService", new Binder());
        services.put("RoleService", new Binder());
        services.put("EmergencyService", new Binder());
        services.put("LocationService", new LocationService(application));
        services.put("MessagingService", new MessagingService(application));
        services.put("StreamService", new StreamService(application));
        services.put("SubscriptionService", new SubscriptionService());
        for (Map.Entry<String, IBinder> service : services.entrySet()) {
            final ServiceInfo serviceInfo = new ServiceInfo();
            serviceInfo.name = "com.zalvidor.cs.service." + service.getKey();
            serviceInfo.packageName = PACKAGE_NAME;
            serviceInfo.applicationInfo = packageInfo.applicationInfo;
            serviceInfo.metaData = new Bundle();
            serviceInfo.metaData.putString("minSdkVersion", minSdkVersion);
            packageManager.addOrUpdateService(serviceInfo);
            // Clients bind with an intent that names the service's component alone.
            final ComponentName component = new ComponentName(PACKAGE_NAME, serviceInfo.name);
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(component), component, service.getValue());
        }

        application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE_NAME)));
    }
}

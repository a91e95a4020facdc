package com.zalvidor.cs;

import android.content.Context;

import com.zalvidor.cs.emergency.EmergencyClient;
import com.zalvidor.cs.identity.IdentityClient;
import com.zalvidor.cs.internal.emergency.EmergencyClientImpl;
import com.zalvidor.cs.internal.identity.IdentityClientImpl;
import com.zalvidor.cs.internal.location.LocationClientImpl;
import com.zalvidor.cs.internal.messaging.MessagingClientImpl;
import com.zalvidor.cs.internal.presence.PresenceClientImpl;
import com.zalvidor.cs.internal.ptt.PttClientImpl;
import com.zalvidor.cs.internal.role.RoleClientImpl;
import com.zalvidor.cs.internal.stream.StreamClientImpl;
import com.zalvidor.cs.internal.subscription.SubscriptionClientImpl;
import com.zalvidor.cs.location.LocationClient;
import com.zalvidor.cs.messaging.MessagingClient;
import com.zalvidor.cs.presence.PresenceClient;
import com.zalvidor.cs.ptt.PttClient;
import com.zalvidor.cs.role.RoleClient;
import com.zalvidor.cs.stream.StreamClient;
import com.zalvidor.cs.subscription.SubscriptionClient;

import java.text.ParseException;

/**
 * Defines the entry points of the converged service SDK.
 */
public final class ConvergedServices {
    /**
     * Parsed once when the class loads; every client factory below shares this value.
     */
    public static final Version SDK_VERSION;

    static {
        Version v;
        try {
            v = Version.parse("07.47.00.005");
        }
        catch (ParseException e) {
            // A parse failure here aborts class initialisation, so any later use of
            // ConvergedServices fails with the class-initialisation error rather than running with
            // no version.
            throw new IllegalStateException("Library version can not be read", e);
        }
        SDK_VERSION = v;
    }

    /**
     * No instances; the class only offers static factories and the version constant.
     */
    private ConvergedServices() {
    }

    /**
     * Creates a new instance of the identity service client.
     *
     * @param context the application context.
     * @return the identity service client instance.
     */
    public static IdentityClient newIdentityClient(Context context) {
        // Each call builds a new client; callers own it and must connect and disconnect it
        // themselves.
        return new IdentityClientImpl(context);
    }

    /**
     * Creates a new instance of the presence service client.
     *
     * @param context the application context.
     * @return the presence service client instance.
     */
    public static PresenceClient newPresenceClient(Context context) {
        return new PresenceClientImpl(context);
    }

    /**
     * Creates a new instance of the messaging service client.
     *
     * @param context the application context.
     * @return the messaging service client instance.
     */
    public static MessagingClient newMessagingClient(Context context) {
        return new MessagingClientImpl(context);
    }

    /**
     * Creates a new instance of the subscription service client.
     *
     * @param context the application context.
     * @return the subscription service client instance.
     */
    public static SubscriptionClient newSubscriptionClient(Context context) {
        return new SubscriptionClientImpl(context);
    }

    /**
     * Creates a new instance of the emergency service client.
     *
     * @param context the application context.
     * @return the emergency service client instance.
     */
    public static EmergencyClient newEmergencyClient(Context context) {
        return new EmergencyClientImpl(context);
    }

    /**
     * Creates a new instance of the location service client.
     *
     * @param context the application context.
     * @return the location service client instance.
     */
    public static LocationClient newLocationClient(Context context) {
        return new LocationClientImpl(context);
    }

    /**
     * Creates a new instance of the role service client.
     *
     * @param context the application context.
     * @return the role service client instance.
     */
    public static RoleClient newRoleClient(Context context) {
        return new RoleClientImpl(context);
    }

    /**
     * Creates a new instance of the PTT service client.
     *
     * @param context the application context.
     * @return the PTT service client instance.
     */
    public static PttClient newPttClient(Context context) {
        return new PttClientImpl(context);
    }

    /**
     * Creates a new instance of the stream service client.
     *
     * @param context the application context.
     * @return the stream service client instance.
     */
    public static StreamClient newStreamClient(Context context) {
        return new StreamClientImpl(context);
    }
}

package com.zalvidor.cs.internal.subscription;

/** The CS APK's subscription service; each call answers whether it succeeded. */
interface ISubscriptionService {
    boolean enableLocationUpdates(in String[] entityIds);

    boolean disableLocationUpdates(in String[] entityIds);

    boolean enablePresenceUpdates(in String[] entityIds);

    boolean disablePresenceUpdates(in String[] entityIds);

    boolean enableGroupUpdates(in String[] groupIds);

    boolean requestGroupMembers(long groupId);

    boolean disableGroupUpdates(in String[] groupIds);
}

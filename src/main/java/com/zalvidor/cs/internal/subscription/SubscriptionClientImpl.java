/*
 * Subscription client whose methods each pass their ids to the remote subscription service over
 * the current binding and return its boolean answer. A RemoteException turns into false, so a
 * failed call looks the same as a refused request.
 */
package com.zalvidor.cs.internal.subscription;

import android.content.Context;
import android.os.RemoteException;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.internal.ConvergedServicesClientImpl;
import com.zalvidor.cs.subscription.SubscriptionClient;

/**
 * Passes each call to the CS APK's subscription service and returns its answer; false when the
 * service can't be reached.
 */
public class SubscriptionClientImpl extends ConvergedServicesClientImpl implements SubscriptionClient {

    /**
     * Passed to the base constructor to pick which service of the CS APK is bound.
     */
    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.SubscriptionService";

    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    public SubscriptionClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
    }

    @Override
    public Version getAvailableSince() {
        return AVAILABLE_SINCE;
    }

    @Override
    public boolean enableLocationUpdates(String... entityIds) {
        try {
            // service() is looked up on each call, so it uses whatever binder the connection holds
            // at that moment.
            return service().enableLocationUpdates(entityIds);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public boolean disableLocationUpdates(String... entityIds) {
        try {
            return service().disableLocationUpdates(entityIds);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public boolean enablePresenceUpdates(String... entityIds) {
        try {
            return service().enablePresenceUpdates(entityIds);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public boolean disablePresenceUpdates(String... entityIds) {
        try {
            return service().disablePresenceUpdates(entityIds);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public boolean enableGroupUpdates(String... groupIds) {
        try {
            return service().enableGroupUpdates(groupIds);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public boolean requestGroupMembers(long groupId) {
        // Unlike the other calls, this takes one numeric group id rather than a list of string
        // ids.
        try {
            return service().requestGroupMembers(groupId);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public boolean disableGroupUpdates(String... groupIds) {
        try {
            return service().disableGroupUpdates(groupIds);
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Wraps the connection's current binder; asInterface gives the local object when the service
     * is in this process and a proxy otherwise.
     */
    private ISubscriptionService service() throws RemoteException {
        return ISubscriptionService.Stub.asInterface(getConnection().getBinder());
    }
}

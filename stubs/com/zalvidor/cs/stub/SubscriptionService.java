/*
 * STAND-IN: not part of the SDK. The CS APK's subscription service: it keeps the subscribed ids
 * of each kind and answers from them.
 */
package com.zalvidor.cs.stub;

import com.zalvidor.cs.internal.subscription.ISubscriptionService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class SubscriptionService extends ISubscriptionService.Stub {

    private final Set<String> mLocationIds = new HashSet<>();
    private final Set<String> mPresenceIds = new HashSet<>();
    private final Set<String> mGroupIds = new HashSet<>();

    @Override
    public synchronized boolean enableLocationUpdates(String[] entityIds) {
        return enable(mLocationIds, entityIds);
    }

    @Override
    public synchronized boolean disableLocationUpdates(String[] entityIds) {
        return disable(mLocationIds, entityIds);
    }

    @Override
    public synchronized boolean enablePresenceUpdates(String[] entityIds) {
        return enable(mPresenceIds, entityIds);
    }

    @Override
    public synchronized boolean disablePresenceUpdates(String[] entityIds) {
        return disable(mPresenceIds, entityIds);
    }

    @Override
    public synchronized boolean enableGroupUpdates(String[] groupIds) {
        return enable(mGroupIds, groupIds);
    }

    /** Members can be requested of a group whose updates are enabled. */
    @Override
    public synchronized boolean requestGroupMembers(long groupId) {
        return mGroupIds.contains(String.valueOf(groupId));
    }

    @Override
    public synchronized boolean disableGroupUpdates(String[] groupIds) {
        return disable(mGroupIds, groupIds);
    }

    /** Subscribes the ids; there must be at least one. */
    private static boolean enable(Set<String> subscribed, String[] ids) {
        if (ids == null || ids.length == 0) {
            return false;
        }
        subscribed.addAll(Arrays.asList(ids));
        return true;
    }

    /** Ends the subscriptions of the ids; each must have been subscribed. */
    private static boolean disable(Set<String> subscribed, String[] ids) {
        if (ids == null || ids.length == 0 || !subscribed.containsAll(Arrays.asList(ids))) {
            return false;
        }
        subscribed.removeAll(Arrays.asList(ids));
        return true;
    }
}

package com.zalvidor.cs.internal.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zalvidor.cs.content.Group;
import com.zalvidor.cs.content.GroupAffiliationCallback;
import com.zalvidor.cs.content.GroupList;
import com.zalvidor.cs.settings.GlobalSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Provides observing functionality for changes in Group Affiliation.
 */
public final class GroupAffiliationObserver {
    public final ContentResolver mContentResolver;
    /**
     * A copy-on-write set, because it is iterated on the observer thread while callers register
     * and unregister under mMutex, and callbacks may unregister themselves while notified.
     */
    private final Set<GroupAffiliationCallback> mRegisteredAffiliationChangeCallbacks =
            new CopyOnWriteArraySet<GroupAffiliationCallback>();
    private final Object mMutex = new Object();
    private Set<Group> mAffiliation;
    private HandlerThread mAffiliationChangeThread;
    private AffiliationContentObserver mContentObserver;
    private final Context mContext;
    private final GlobalSettings mGlobalSettings;

    /**
     * Constructs a new instance of GroupAffiliationObserver with the given context
     * @param context The Context for this instance
     */
    public GroupAffiliationObserver(Context context) {
        mAffiliation = new HashSet<>();
        mContext = context;
        mContentResolver = context.getContentResolver();
        mGlobalSettings = new GlobalSettings(context);
    }

    /**
     * Registers a callback to be notified for affiliation updates.
     *
     * @param callback callback to be invoked when affiliations changes.
     * @return returns true if the callback was registered, false if the callback was already
     * registered previously
     */
    public boolean registerGroupAffiliationChangeCallback(@NonNull GroupAffiliationCallback callback) {
        synchronized (mMutex) {
            boolean added;
            added = mRegisteredAffiliationChangeCallbacks.add(callback);
            // Observing starts only on the first added callback, so the thread and observer exist
            // exactly while at least one callback is registered.
            if (added && mRegisteredAffiliationChangeCallbacks.size() == 1) {
                startObserving();
            }
            return added;
        }
    }

    /**
     * Unregisters a callback from updates.
     *
     * @param callback callback to unregister.
     * @return true if the callback was unregistered. False if the callback wasn't previously
     * registered
     */
    public boolean unregisterGroupAffiliationChangeCallback(@NonNull GroupAffiliationCallback callback) {
        synchronized (mMutex) {
            boolean removed  = mRegisteredAffiliationChangeCallbacks.remove(callback);
            // Removing the last callback tears down the observer and thread. A later registration
            // creates fresh ones.
            if (removed && mRegisteredAffiliationChangeCallbacks.isEmpty()) {
                stopObserving();
            }
            return removed;
        }
    }

    /**
     * The baseline is loaded before the observer is registered, so the first change is diffed
     * against current state rather than an empty set.
     */
    private void startObserving() {
        // Get the latest set of affiliated groups
        mAffiliation = getNewAffiliation();

        // Create a new handler and start the thread
        mAffiliationChangeThread = new HandlerThread("GroupAffiliationChangeThread");
        mAffiliationChangeThread.start();

        // Register our ContentObserver with the ContentResolver
        mContentObserver = new AffiliationContentObserver(
                new Handler(mAffiliationChangeThread.getLooper()));
        // notifyForDescendants is false, so only changes notified on the list URI itself trigger
        // this observer.
        mContentResolver.registerContentObserver(
                InternalContract.CsGroupAffiliationList.CONTENT_URI, false, mContentObserver);
    }

    private void stopObserving() {
        // Unregister our observer
        mContentResolver.unregisterContentObserver(mContentObserver);

        // Stop the thread
        mAffiliationChangeThread.quit();
    }

    /**
     * ContentObserver implementation that receives changes to data that we might be interested in
     */
    private class AffiliationContentObserver extends ContentObserver {

        AffiliationContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * This forwards to the two-argument version, which ignores the URI, so both paths behave
         * the same.
         */
        @SuppressWarnings("MissingSuperCall")
        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        /**
         * This runs on the handler thread. The diff compares against mAffiliation before it is
         * replaced, so the order here matters: notify first, then swap.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Get the newly affiliated groups and distribute out notifications
            Set<Group> newAffiliation =
                    Collections.unmodifiableSet(getNewAffiliation());

            // Distribute notifications
            notifyOnChange(newAffiliation);

            // Set the affiliation to the newly updated set
            mAffiliation = newAffiliation;
        }

        /**
         * Notifies all our callbacks of updates to our affiliated groups set.
         *
         * @param newAffiliation the new affiliated groups set
         */
        private void notifyOnChange(Set<Group> newAffiliation) {
            // Calculate and notify all added groups
            Set<Group> addedGroups = getAddedGroups(newAffiliation);
            // Callbacks are called in the order added, removed, updated, and only for sets that
            // are not empty. Each loop iterates a snapshot of the registered callbacks.
            if (!addedGroups.isEmpty()) {
                for (GroupAffiliationCallback callback : mRegisteredAffiliationChangeCallbacks) {
                    callback.onGroupAdded(addedGroups);
                }
            }

            // Calculate and notify all removed groups
            Set<Group> removedGroups = getRemovedGroups(newAffiliation);
            if (!removedGroups.isEmpty()) {
                for (GroupAffiliationCallback callback : mRegisteredAffiliationChangeCallbacks) {
                    callback.onGroupRemoved(removedGroups);
                }
            }

            // Calculate and notify all updated groups
            Set<Group> updatedGroups = getUpdatedGroups(newAffiliation);
            if (!updatedGroups.isEmpty()) {
                for (GroupAffiliationCallback callback : mRegisteredAffiliationChangeCallbacks) {
                    callback.onGroupUpdated(updatedGroups);
                }
            }
        }

        /**
         * Gets the newly added groups from the provided set and the previous set. Finds and adds
         * all groups in the provided set that are not in the previous set.
         *
         * @param newAffiliation the provided set containing the new affiliation
         */
        private Set<Group> getAddedGroups(Set<Group> newAffiliation) {
            Set<Group> addedGroups = new HashSet<>();
            for(Group g : newAffiliation) {
                if(!mAffiliation.contains(g)) {
                    addedGroups.add(g);
                }
            }

            return addedGroups;
        }

        /**
         * Gets the removed groups from the provided set and the previous set.
         * All groups present in the previous set and not in the provided one will be retrieved.
         *
         * @param newAffiliation the provided set containing the new affiliation
         */
        private Set<Group> getRemovedGroups(Set<Group> newAffiliation) {
            Set<Group> removedGroups = new HashSet<>();
            for(Group g : mAffiliation) {
                if(!newAffiliation.contains(g)) {
                    removedGroups.add(g);
                }
            }

            return removedGroups;
        }

        /**
         * Retrieves the groups that have been updated in the series of affiliated groups. Any
         * groups that exist in both previous affiliation sets that have been updated (content has
         * changed) will be considered a change and returned in the resulting set.
         *
         * @param newAffiliation the affiliation with the updates applied
         */
        private Set<Group> getUpdatedGroups(Set<Group> newAffiliation) {
            // Map every new group in our affiliation to the group uri
            HashMap<String, Group> uriToGroup = new HashMap<>(newAffiliation.size());
            for(Group g : newAffiliation) {
                uriToGroup.put(g.getGroupUri(), g);
            }

            // Iterate over our current affiliated groups and check against the mapped content
            // Any content that has changed, will be added to this set. Groups that were
            // removed have no new counterpart and are skipped.
            Set<Group> updatedGroups = new HashSet<>();
            for(Group g : mAffiliation) {
                Group newGroup = uriToGroup.get(g.getGroupUri());
                if(newGroup != null && !g.equalsContent(newGroup)) {
                    // The new version of the group is reported, not the old one.
                    updatedGroups.add(newGroup);
                }
            }

            return updatedGroups;
        }
    }

    /**
     * Queries our affiliation from our provider, and returns the retrieved set.
     */
    private Set<Group> getNewAffiliation() {
        // This returns the union of the selected list and the automatic list. A group in both
        // appears once under equals, and a null list is skipped.
        GroupList selectedGroupList = GroupList.queryFor(mContentResolver,
                GroupUtils.getSelectedAffiliationGroupListId(mContext));
        GroupList automaticGroupList = GroupList.queryFor(mContentResolver,
                GroupUtils.findAutoAffGrpList(mContext, mGlobalSettings));

        Set<Group> affiliationSet = new HashSet<>();
        if (selectedGroupList != null) {
            affiliationSet.addAll(selectedGroupList.getGroups());
        }
        if (automaticGroupList != null) {
            affiliationSet.addAll(automaticGroupList.getGroups());
        }
        return affiliationSet;
    }

    /**
     * Tests should call this method when instantiating a version of this class to test against.
     * @return the content observer
     */
    @VisibleForTesting
    public ContentObserver getAffiliationContentObserver() {
        return mContentObserver;
    }
}

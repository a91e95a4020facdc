package com.zalvidor.cs.subscription;

import com.zalvidor.cs.ConvergedServicesClient;

/**
 * Contract for subscribing to and ending real-time location, presence and group membership
 * updates. Each method reports success as a boolean rather than throwing, so callers must check
 * the result. The varargs methods can be called with no ids at all; this interface does not say
 * what an empty call means. Group members are requested by a numeric long id, while the enable and
 * disable methods take group ids as strings.
 */
public interface SubscriptionClient extends ConvergedServicesClient {
	
	/**
	 * Default name used for resource for subscriptions to all contacts updates
	 */
	public static final String SUBSCRIPTION_RESOURCE_ALL_CONTACTS = "all_contacts_subscription";
	
	/**
	 * Default name used for resource for subscriptions to all my groups membership updates
	 */
	public static final String SUBSCRIPTION_RESOURCE_MY_GROUPS = "my_groups_subscription";
	
	/**
	 * Subscribe for real time location updates for specified entity ids.
	 * @param entityIds varargs EntityId of entities.
	 * @return true if successful, false otherwise.
	 */
	public boolean enableLocationUpdates(String... entityIds);
	
	/**
	 * Ends your subscription to real time location updates for specified entity ids.
	 * @param entityIds varargs EntityId of entities.
	 * @return true if successful, false otherwise.
	 */
	public boolean disableLocationUpdates(String... entityIds);

	/**
	 * Subscribe for real time presence updates for specified entity ids.
	 * @param entityIds varargs EntityId of entities.
	 * @return true if successful, false otherwise.
	 */
	public boolean enablePresenceUpdates(String... entityIds);

	/**
	 * Ends your subscription to real time presence updates for specified entity ids.
	 * @param entityIds varargs EntityId of entities.
	 * @return true if successful, false otherwise.
	 */
	public boolean disablePresenceUpdates(String... entityIds);

	/**
	 * Subscribe for real time group membership updates.
	 * @param groupIds varargs ids of groups.
	 * @return true if successful, false otherwise.
	 */
	public boolean enableGroupUpdates(String... groupIds);
	
	/**
	 * Requests the current list of members of a group.
	 * @param groupId id of the group.
	 * @return true if successful, false otherwise.
	 */
	public boolean requestGroupMembers(long groupId);
	
	/**
	 * Ends your subscription to real time group membership updates.
	 * @param groupIds varargs ids of groups.
	 * @return true if successful, false otherwise.
	 */
	public boolean disableGroupUpdates(String... groupIds);
}

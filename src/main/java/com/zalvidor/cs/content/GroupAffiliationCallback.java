/*
 * Listener given a set of Group objects when groups are added, updated or removed.
 */
package com.zalvidor.cs.content;

import java.util.Set;

public interface GroupAffiliationCallback {
    void onGroupAdded(Set<Group> groups);

    void onGroupUpdated(Set<Group> groups);

    void onGroupRemoved(Set<Group> groups);

}

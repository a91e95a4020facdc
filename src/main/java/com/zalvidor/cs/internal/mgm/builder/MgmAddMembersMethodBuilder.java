/*
 * Builds an add-members request for one group: the constructor is package-private, so instances
 * come from MgmControllerImpl.getAddGroupMembersBuilder, the overrides only narrow return types
 * for chaining, and performExecution sends the merged id lists to the service.
 */
package com.zalvidor.cs.internal.mgm.builder;

import android.os.RemoteException;

import com.zalvidor.cs.ConvergedServicesConnectionException;
import com.zalvidor.cs.internal.mgm.IMgmController;
import com.zalvidor.cs.internal.mgm.model.MgmGroup;
import com.zalvidor.cs.internal.mgm.model.MgmIndividual;

import java.util.List;

/** @hide */
public class MgmAddMembersMethodBuilder extends MgmApiBuilderMethodBase<IMgmController.MgmGroupMembershipResultListener> {

    MgmAddMembersMethodBuilder(MgmControllerImpl mgmController, String groupUnsId) {
        super(mgmController, groupUnsId);
    }

    @Override
    public MgmAddMembersMethodBuilder withResultListener(IMgmController.MgmGroupMembershipResultListener resultListener) {
        // The cast holds because the superclass setter returns this, which is always an instance
        // of this class.
        return (MgmAddMembersMethodBuilder) super.withResultListener(resultListener);
    }

    @Override
    public MgmAddMembersMethodBuilder withIndividuals(List<MgmIndividual> individualMembershipList) {
        return (MgmAddMembersMethodBuilder) super.withIndividuals(individualMembershipList);
    }

    @Override
    public MgmAddMembersMethodBuilder withNestedGroups(List<MgmGroup> groupMembershipGroups) {
        return (MgmAddMembersMethodBuilder) super.withNestedGroups(groupMembershipGroups);
    }

    @Override
    public MgmAddMembersMethodBuilder withIndividualsByUnsIds(List<String> individualMembershipUnsIds) {
        return (MgmAddMembersMethodBuilder) super.withIndividualsByUnsIds(individualMembershipUnsIds);
    }

    @Override
    public MgmAddMembersMethodBuilder withNestedGroupsByUnsIds(List<String> groupMembershipUnsIds) {
        return (MgmAddMembersMethodBuilder) super.withNestedGroupsByUnsIds(groupMembershipUnsIds);
    }

    @Override
    public int performExecution() throws RemoteException, ConvergedServicesConnectionException {
        // By this point execute has run mergeMembersLists, so both id lists are non-null and also
        // hold the ids of any member objects given; the operation id lets the callback route the
        // result back to the registered listener.
        return getMgmService().addMembersToGroup(mUniqueOperationId, unsId, individualMembersByUnsId, groupMembersByUnsId);
    }

}

/*
 * Holds the parameters shared by the group operations and sets them through chained with-methods,
 * each returning this so calls can be strung together; subclasses override the setters to narrow
 * the return type and supply execute. The result listener is held only weakly, so the caller must
 * keep its own reference until the result arrives. Members come in two forms, objects and UNS id
 * strings, kept in separate lists here and merged by subclasses before the call.
 */
package com.zalvidor.cs.internal.mgm.builder;

import com.zalvidor.cs.ConvergedServicesConnectionException;
import com.zalvidor.cs.internal.messaging.exception.IncompatibleApiException;
import com.zalvidor.cs.internal.messaging.exception.MethodAlreadyExecutedException;
import com.zalvidor.cs.internal.mgm.IMgmController;
import com.zalvidor.cs.internal.mgm.model.MgmGroup;
import com.zalvidor.cs.internal.mgm.model.MgmIndividual;

import java.lang.ref.WeakReference;
import java.util.List;

/** @hide */
public abstract class AbstractMgmApiGroupMethodBuilder<T extends IMgmController.MgmApiMethodResultListener> {
    /**
     * UNS id of the group the operation works on; MgmApiBuilderMethodBase sets it from its
     * constructor.
     */
    protected String unsId;
    /** Result listener will get called when the operation completes. */
    protected WeakReference<T> resultListenerRef;
    /** So called friendly group name. Used in discussion e.g. when displaying names of a group to user. */
    protected String groupFriendlyName;
    protected String subject;
    /** Duration of group life span in seconds. */
    protected long durationSec;
    /** UTC Epoch in seconds after which group could expire. */
    protected long expiresAtSec;
    /** Collection of individual members of the group. */
    protected List<MgmIndividual> individualMembers;
    /** Collection of nested groups. */
    protected List<MgmGroup> groupMembers;
    /**
     * Members given directly by UNS id; the lists passed in are stored as they are, not copied, so
     * later changes by the caller show here.
     */
    protected List<String> individualMembersByUnsId;
    protected List<String> groupMembersByUnsId;
    protected int resultCode;
    protected String resultMessage;

    /**
     * Runs the configured operation and returns its status code; subclasses throw instead when the
     * connection is missing or the builder was already run.
     */
    protected abstract int execute() throws ConvergedServicesConnectionException, IncompatibleApiException, MethodAlreadyExecutedException;

    protected AbstractMgmApiGroupMethodBuilder withResultListener(T listener) {
        // A WeakReference to a null listener is stored too; setUpResultsListener then finds
        // nothing and registers no listener.
        this.resultListenerRef = new WeakReference<T>(listener);
        return this;
    }

    protected AbstractMgmApiGroupMethodBuilder withFriendlyName(String friendlyName) {
        this.groupFriendlyName = friendlyName;
        return this;
    }

    protected AbstractMgmApiGroupMethodBuilder withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    protected AbstractMgmApiGroupMethodBuilder withGroupLifeDurationSec(long durationSec) {
        if (0 == this.durationSec && this.expiresAtSec != 0) {
            this.durationSec = 0;
        }
        this.durationSec = durationSec;
        return this;
    }

    protected AbstractMgmApiGroupMethodBuilder withGroupExpiresAtSec(long expiresAtSec) {
        if (0 == expiresAtSec && this.durationSec != 0) {
            this.durationSec = 0;
        }
        this.expiresAtSec = expiresAtSec;
        return this;
    }

    protected AbstractMgmApiGroupMethodBuilder withIndividuals(List<MgmIndividual> individualMembershipList) {
        this.individualMembers = individualMembershipList;
        return this;
    }

    protected AbstractMgmApiGroupMethodBuilder withNestedGroups(List<MgmGroup> groupMembershipGroups) {
        this.groupMembers = groupMembershipGroups;
        return this;
    }

    protected AbstractMgmApiGroupMethodBuilder withIndividualsByUnsIds(List<String> individualMembershipUnsIds) {
        this.individualMembersByUnsId = individualMembershipUnsIds;
        return this;
    }

    protected AbstractMgmApiGroupMethodBuilder withNestedGroupsByUnsIds(List<String> groupMembershipUnsIds) {
        this.groupMembersByUnsId = groupMembershipUnsIds;
        return this;
    }
}

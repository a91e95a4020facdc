/*
 * Runs a configured group operation once against the remote mgm service. Each instance takes a
 * fresh operation id at construction; execute checks it has not run, marks it run, checks the
 * connection and group id, folds member objects into the id lists, registers the result listener
 * under the operation id in the controller, then calls the subclass's performExecution. Results
 * come back asynchronously through MgmApiCallback, which looks the listener up by the same id.
 */
package com.zalvidor.cs.internal.mgm.builder;

import android.os.RemoteException;

import com.zalvidor.cs.ConvergedServicesConnectionException;
import com.zalvidor.cs.internal.messaging.exception.MethodAlreadyExecutedException;
import com.zalvidor.cs.internal.mgm.IMgmController;
import com.zalvidor.cs.internal.mgm.IMgmService;
import com.zalvidor.cs.internal.mgm.model.MgmGroup;
import com.zalvidor.cs.internal.mgm.model.MgmIndividual;

import java.util.ArrayList;

/** @hide */
public abstract class MgmApiBuilderMethodBase<T extends IMgmController.MgmApiMethodResultListener> extends AbstractMgmApiGroupMethodBuilder<T> {

    /**
     * Handed out under the class lock, so builders created concurrently on different threads get
     * distinct ids. Ids count up from 0 per process.
     */
    private static int sOperationId;

    private static synchronized String generateUniqueOperationId() {
        // Post-increment hands out the current value, so the first builder gets "0" and the next
        // "1".
        return Integer.toString(sOperationId++);
    }

    protected MgmControllerImpl mgmController;
    protected String mUniqueOperationId;
    private boolean mExecuted = false;

    /**
     * The public constructor chains here through this(), so each builder has an id before anything
     * else is set.
     */
    private MgmApiBuilderMethodBase() {
        mUniqueOperationId = generateUniqueOperationId();
    }

    public MgmApiBuilderMethodBase(MgmControllerImpl mgmController, String unsId) {
        this();
        this.mgmController = mgmController;
        this.unsId = unsId;
    }

    /**
     * Throws rather than returning null, so subclasses can call the returned service directly
     * without their own null check.
     */
    protected final IMgmService getMgmService() throws ConvergedServicesConnectionException {
        if (null != mgmController) {
            final IMgmService service = mgmController.getMgmService();
            if (null == service) {
                throw new ConvergedServicesConnectionException("mgm service null");
            }
            return service;
        } else {
            throw new ConvergedServicesConnectionException("mgm controller null");
        }
    }

    /**
     * Adds the UNS ids of the member objects to the lists of member UNS ids.
     */
    protected final void mergeMembersLists() {
        if (null == individualMembersByUnsId) {
            individualMembersByUnsId = new ArrayList<String>();
        }

        if (null != individualMembers) {
            // Because execute runs only once, these ids are appended only once; a member given
            // both as an object and by id appears twice in the list.
            for (MgmIndividual individual : individualMembers) {
                individualMembersByUnsId.add(individual.getUnsId());
            }
        }

        if (null == groupMembersByUnsId) {
            groupMembersByUnsId = new ArrayList<String>();
        }

        if (null != groupMembers) {
            for (MgmGroup mgmGroup : groupMembers) {
                groupMembersByUnsId.add(mgmGroup.getUnsId());
            }
        }
    }

    protected final void checkAlreadyExecuted() throws MethodAlreadyExecutedException {
        if (mExecuted) {
            throw new MethodAlreadyExecutedException();
        }
    }

    @Override
    public int execute() throws ConvergedServicesConnectionException, MethodAlreadyExecutedException {
        checkAlreadyExecuted();
        // Marking happens before the connection and id checks, so a call that throws or returns 4
        // still uses up the builder; a retry needs a new builder from the controller.
        markExecuted();
        mgmController.checkServiceConnection();
        if (!checkUnsId()) {
            return 4;
        }

        int code;
        try {
            mergeMembersLists();
            setUpResultsListener();

            code = performExecution();
        } catch (RemoteException re) {
            // No callback will come for this operation, so its listener is dropped.
            mgmController.removeOperationResultListener(mUniqueOperationId);
            throw new ConvergedServicesConnectionException(re.getMessage());
        }
        return code;
    }

    /**
     * Registers the result listener for this operation id before the call is made.
     */
    private void setUpResultsListener() {
        final T resultListener = resultListenerRef != null ? resultListenerRef.get() : null;
        if (resultListener != null) {
            mgmController.addOperationResultListener(mUniqueOperationId, resultListener);
        }
    }

    protected abstract int performExecution() throws RemoteException, ConvergedServicesConnectionException;

    protected final void markExecuted() {
        mExecuted = true;
    }

    protected final boolean checkUnsId() {
        return unsId != null;
    }
}

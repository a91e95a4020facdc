/*
 * Receives operation results from the mgm service over binder and delivers them to the listener
 * registered under each operation id. Each incoming call is wrapped in a Runnable and handed to a
 * small thread pool, so in the usual case the binder thread returns without running listener code.
 * The listener map is shared with MgmControllerImpl, which fills it when a builder executes; each
 * runnable looks the listener up, removes it and calls it.
 */
package com.zalvidor.cs.internal.mgm.builder;

import android.util.Log;

import com.zalvidor.cs.internal.mgm.IMgmController;
import com.zalvidor.cs.internal.mgm.IMgmServiceCallback;
import com.zalvidor.cs.internal.mgm.model.MgmGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @hide
 */
class MgmApiCallback extends IMgmServiceCallback.Stub {

    private static final String TAG = "MgmApiCallback";

    private static final int INITIAL_NUMBER_OF_THREADS = 1;

    private static final int MAX_NUMBER_OF_THREADS = 2;

    private static final long MAX_TIME_KEEP_MAX_THREADS_SECONDS = 3;

    /**
     * Bounded at 7 queued tasks; once 2 threads are busy and the queue is full, the binder thread
     * runs the task itself, so no result is lost.
     */
    BlockingQueue<Runnable> workingQueue = new ArrayBlockingQueue<Runnable>(7);

    /**
     * A ThreadPoolExecutor starts the second thread only once the queue is full, so normally one
     * thread runs results in arrival order; with two threads busy, two results can run
     * concurrently and out of order.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(
                INITIAL_NUMBER_OF_THREADS,
                MAX_NUMBER_OF_THREADS,
                MAX_TIME_KEEP_MAX_THREADS_SECONDS, TimeUnit.SECONDS, workingQueue,
                new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * The same map object the controller writes to, so listeners added after construction are seen
     * here.
     */
    Map<String, IMgmController.MgmApiMethodResultListener> operationListeners;

    private MgmApiCallback() {
    }

    public MgmApiCallback(Map<String, IMgmController.MgmApiMethodResultListener> operationListeners) {
        this.operationListeners = operationListeners;
    }

    @Override
    public void onSuccessGroupOperation(String operationId, MgmGroup group) {
        // The runnable captures the arguments, so it can run after this binder call has returned.
        final Runnable runnable = getOnSuccessRunnable(operationId, group);
        executor.execute(runnable);
    }

    @Override
    public void onSuccessMembershipUpdateOperation(String operationId,
                List<String> successMembersUnsIds,
                List<String> successGroupsUnsIds,
                List<String> failedMembersUnsIds,
                List<String> errorListMembersUnsIds) {
        final Runnable runnable = getOnSuccessRunnable(operationId, successMembersUnsIds, successGroupsUnsIds, failedMembersUnsIds,
                errorListMembersUnsIds);
        executor.execute(runnable);
    }

    @Override
    public void onFailure(String operationId, int errorCode, String message) {
        final Runnable runnable = getOnFailureRunnable(operationId, errorCode, message);
        executor.execute(runnable);
    }

    private Runnable getOnSuccessRunnable(final String operationId, final MgmGroup group) {
        return new Runnable() {
            @Override
            public void run() {
                final IMgmController.MgmApiMethodResultListener listener = operationListeners.get(operationId);
                // A listener of a different type is neither removed nor called, and the result is
                // logged as missing.
                if (null != listener && listener instanceof IMgmController.MgmGroupOperationResultListener) {
                    operationListeners.remove(operationId);
                    ((IMgmController.MgmGroupOperationResultListener) listener).onSuccess(group);
                    Log.d(TAG, "removed callback listener:" + operationId);
                } else {
                    Log.d(TAG, "callback missing for operation:" + operationId);
                }
            }
        };
    }

    private Runnable getOnSuccessRunnable(final String operationId, final List<String> successMembersUnsIds,
                final List<String> successGroupsUnsIds,
                final List<String> failedMembersUnsIds,
                final List<String> errorListMembersUnsIds) {
        return new Runnable() {
            @Override
            public void run() {
                final IMgmController.MgmApiMethodResultListener listener = operationListeners.get(operationId);
                // Only a MgmGroupMembershipResultListener receives the four id lists; any other
                // type is left in the map and logged as missing.
                if (null != listener && listener instanceof IMgmController.MgmGroupMembershipResultListener) {
                    operationListeners.remove(operationId);
                    ((IMgmController.MgmGroupMembershipResultListener) listener).onSuccess(successMembersUnsIds, successGroupsUnsIds, failedMembersUnsIds,
                                errorListMembersUnsIds);
                    Log.d(TAG, "removed callback listener:" + operationId);
                } else {
                    Log.d(TAG, "callback missing for operation:" + operationId);
                }
            }
        };
    }

    private Runnable getOnFailureRunnable(final String operationId, final int errorCode, final String message) {
        return new Runnable() {
            @Override
            public void run() {
                final IMgmController.MgmApiMethodResultListener listener = operationListeners.get(operationId);
                // Failure is delivered to any listener type, since onFailure is declared on the
                // common listener interface.
                if (listener != null) {
                    // Removing before calling means a second result for the same id finds no
                    // listener and is only logged.
                    operationListeners.remove(operationId);
                    listener.onFailure(errorCode, message);
                    Log.d(TAG, "removed callback listener:" + operationId);
                } else {
                    Log.d(TAG, "callback missing for operation:" + operationId);
                }
            }
        };
    }

    /**
     * Clearing first means tasks still queued find no listener; after shutdown, CallerRunsPolicy
     * discards newly submitted tasks, so later results from the service are dropped.
     */
    public void onDestroy() {
        operationListeners.clear();
        executor.shutdown();
    }
}

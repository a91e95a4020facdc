/*
 * Implements the client-side mgm controller: it holds the current service proxy, hands out one
 * builder per operation, and owns the listener map and binder callback that carry results back.
 * MgmServiceManager passes the proxy in through setMgmService on connect and null on disconnect;
 * builders register listeners here before calling the service, and MgmApiCallback removes them
 * when results arrive. onDestroy stops the callback's pool and clears pending listeners.
 */
package com.zalvidor.cs.internal.mgm.builder;

import android.content.Context;
import android.os.RemoteException;

import com.zalvidor.cs.ConvergedServicesConnectionException;
import com.zalvidor.cs.internal.mgm.IMgmController;
import com.zalvidor.cs.internal.mgm.IMgmService;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** @hide */
public class MgmControllerImpl implements IMgmController {

    private IMgmService mgmService;
    /** Callback registered with the mgm service. */
    private MgmApiCallback mgmServiceCallback;
    /** Mgm service operation callbacks on specified unique operation ids. */
    private Map<String, MgmApiMethodResultListener> mgmOperationListeners;

    protected WeakReference<Context> mContextWeakReference;

    private MgmControllerImpl() {
        // A ConcurrentHashMap because builders write from caller threads while the callback's pool
        // threads read and remove; it rejects null keys, which generated operation ids never are.
        mgmOperationListeners = new ConcurrentHashMap<String, MgmApiMethodResultListener>();
    }

    public MgmControllerImpl(Context context) {
        this();
        mContextWeakReference = new WeakReference<Context>(context);
        mgmServiceCallback = createMgmServiceCallback(mgmOperationListeners);
    }

    public void setMgmService(IMgmService mgmService) {
        // The callback is registered only when the proxy actually changes, so setting the same
        // proxy again makes no remote call; setting null just drops the proxy.
        if (this.mgmService != mgmService) {
            this.mgmService = mgmService;

            try {
                if (null != mgmService) {
                    this.mgmService.setMgmServiceCallback(mgmServiceCallback);
                }
            } catch (RemoteException re) {
            }
        }
    }

    private MgmApiCallback createMgmServiceCallback(Map<String, MgmApiMethodResultListener> operationListeners) {
        return new MgmApiCallback(operationListeners);
    }

    void addOperationResultListener(String operationId, MgmApiMethodResultListener listener) {
        mgmOperationListeners.put(operationId, listener);
    }

    public void removeOperationResultListener(String operationId) {
        mgmOperationListeners.remove(operationId);
    }

    public IMgmService getMgmService() {
        return this.mgmService;
    }

    @Override
    public MgmCreateGroupMethodBuilder getCreateGroupBuilder(String groupUnsId) {
        return new MgmCreateGroupMethodBuilder(this, groupUnsId);
    }

    @Override
    public MgmUpdateGroupMethodBuilder getUpdateGroupBuilder(String groupUnsId) {
        return new MgmUpdateGroupMethodBuilder(this, groupUnsId);
    }

    @Override
    public MgmAddMembersMethodBuilder getAddGroupMembersBuilder(String groupUnsId) {
        return new MgmAddMembersMethodBuilder(this, groupUnsId);
    }

    @Override
    public MgmRemoveMembersMethodBuilder getRemoveGroupMembersBuilder(String groupUnsId) {
        return new MgmRemoveMembersMethodBuilder(this, groupUnsId);
    }

    @Override
    public MgmRemoveGroupMethodBuilder getRemoveGroupBuilder(String groupUnsId) {
        return new MgmRemoveGroupMethodBuilder(this, groupUnsId);
    }

    public void checkServiceConnection() throws ConvergedServicesConnectionException {
        if (null == mgmService) {
            throw new ConvergedServicesConnectionException("mgm service null");
        }
    }

    public void onDestroy() {
        if (mgmServiceCallback != null) {
            mgmServiceCallback.onDestroy();
        }
    }

    /**
     * Returns null once the Context has been garbage-collected, since only a weak reference is
     * kept.
     */
    public Context getContext() {
        return mContextWeakReference.get();
    }

}

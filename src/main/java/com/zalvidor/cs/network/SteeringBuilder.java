package com.zalvidor.cs.network;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zalvidor.cs.Callable;
import com.zalvidor.cs.Func;
import com.zalvidor.cs.Subscribeable;

/**
 * Sets up network steering for the process: the allowed networks and the APN are requested and
 * the process is bound to the most preferred one available. Obtained from
 * {@link AllowedNetworks#steeringOn(Application)}; every input must be set before {@link #build()},
 * which is called once per process, on a thread with a Looper.
 */
public final class SteeringBuilder {

    private final Application mApplication;
    private final CompositeWhipListener mWhipListener;
    private Func<Context, ApnType> mObtainApnType;
    private Func<Context, String> mObtainDomainName;
    private Subscribeable<Callable<Object>> mTicksObservable;
    private Callable<String> mLogger;

    /**
     * Package-private: the builder comes from AllowedNetworks, which supplies the whip listener.
     */
    SteeringBuilder(Application application, CompositeWhipListener whipListener) {
        mApplication = application;
        mWhipListener = whipListener;
    }

    /**
     * @param obtainApnType gives the APN type to request.
     */
    public SteeringBuilder setApnTypeProvider(Func<Context, ApnType> obtainApnType) {
        mObtainApnType = obtainApnType;
        return this;
    }

    /**
     * @param obtainDomainName gives the APN domain a cellular network must match.
     */
    public SteeringBuilder setDomainNameProvider(Func<Context, String> obtainDomainName) {
        mObtainDomainName = obtainDomainName;
        return this;
    }

    /**
     * @param ticksObservable its ticks make the APN type and domain be read again.
     */
    public SteeringBuilder setTicksObservable(Subscribeable<Callable<Object>> ticksObservable) {
        mTicksObservable = ticksObservable;
        return this;
    }

    /**
     * @param logger receives the steering's log lines.
     */
    public SteeringBuilder setLogger(Callable<String> logger) {
        mLogger = logger;
        return this;
    }

    /**
     * Creates the steering on its own binding thread and starts it.
     */
    public void build() {
        // The steering gets its own thread, started here and never quit, so it lasts for the
        // process; a second build would start another.
        final HandlerThread bindingThread = new HandlerThread("ApnWhipBinding");
        // The thread must start before getLooper, which returns null for a thread not yet alive.
        bindingThread.start();
        // The inputs go in as they stand; a setter that was never called passes null.
        new ApnWhip(mApplication, mWhipListener, mObtainApnType, mObtainDomainName, mTicksObservable,
                new Handler(bindingThread.getLooper()), mLogger).initialize();
    }
}

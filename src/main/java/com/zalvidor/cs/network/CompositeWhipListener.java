/*
 * Fans each binding event out to every registered listener and keeps the last configError flag, so
 * a listener added later is told the current value at once.
 */
package com.zalvidor.cs.network;

import android.support.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

class CompositeWhipListener implements ApnWhip.WhipListener {
    private final CopyOnWriteArrayList<ApnWhip.WhipListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Stays false until the first onWhipCrack; volatile so addListener on another thread sees the
     * latest flag.
     */
    private volatile boolean mConfigError = false;

    @Override
    public void onWhipCrack(final boolean configError) {
        mConfigError = configError;
        for (final ApnWhip.WhipListener listener : mListeners) {
            listener.onWhipCrack(configError);
        }
    }

    public void addListener(@NonNull final ApnWhip.WhipListener listener) {
        // A listener is held once, however often it is added.
        mListeners.addIfAbsent(listener);
        // Runs even when the listener was already present, so adding it again replays the flag.
        listener.onWhipCrack(mConfigError);
    }

    public void removeListener(@NonNull final ApnWhip.WhipListener listener) {
        mListeners.remove(listener);
    }
}

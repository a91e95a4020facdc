package com.zalvidor.cs.internal;

import com.zalvidor.cs.ConvergedServicesClient;

/**
 * internal class for implementing a custom callback
 * since we might need to add some custom functionality
 * when connection is established.
 *
 */
public abstract class AbstractWrappingCallback implements ConvergedServicesClient.ConnectionCallback {

	/**
	 * Replaced by each setCallback call; only one wrapped callback is held at a time.
	 */
	private ConvergedServicesClient.ConnectionCallback mWrappedCallback;

	/**
	 * sets the callback to be run
	 * when connection has been established
	 *
	 * @param wrappedCallback callback to be run
	 */
	public void setCallback(ConvergedServicesClient.ConnectionCallback wrappedCallback) {
		mWrappedCallback = wrappedCallback;
	}

	/**
	 * Called when the connection is established
	 */
	@Override
	public void onConnected() {
		// With no callback set, connection events are dropped silently; subclasses that override
		// this should call super to keep forwarding.
		if (mWrappedCallback != null) {
			mWrappedCallback.onConnected();
		}
	}

	/**
	 * Called when the connection is lost
	 */
	@Override
	public void onDisconnected() {
		if (mWrappedCallback != null) {
			mWrappedCallback.onDisconnected();
		}
	}
}

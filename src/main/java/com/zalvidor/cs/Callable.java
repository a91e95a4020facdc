/*
 * Callback that consumes one value of type T, returning nothing.
 */
package com.zalvidor.cs;

public interface Callable<T> {
	void call(T t);
}

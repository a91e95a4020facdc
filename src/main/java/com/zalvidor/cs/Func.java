/*
 * One-argument function that takes a T and returns a V.
 */
package com.zalvidor.cs;

public interface Func<T, V> {
	V call(T t);
}

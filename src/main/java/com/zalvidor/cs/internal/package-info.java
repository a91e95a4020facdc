/**
 * Marks the whole internal package as meant for use only within this library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
package com.zalvidor.cs.internal;

import android.support.annotation.RestrictTo;

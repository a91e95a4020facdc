/*
 * STAND-IN: not part of the SDK. The CS APK's package provider (authority
 * com.zalvidor.cs.provider.package), which tells clients the CS APK's package name.
 */
package com.zalvidor.cs.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.zalvidor.cs.content.Contract;

/**
 * Answers {@code call("getPackageName")} with the package name under "packageName".
 */
public class PackageProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!Contract.Package.GET_PACKAGE_NAME_METHOD.equals(method)) {
            return null;
        }
        final Bundle result = new Bundle();
        result.putString(Contract.Package.EXTRA_PACKAGE_NAME, ConvergedServicesHost.PACKAGE_NAME);
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

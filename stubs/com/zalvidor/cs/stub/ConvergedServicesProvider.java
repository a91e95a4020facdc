/*
 * STAND-IN: not part of the SDK. The CS APK's content provider (authority
 * com.zalvidor.cs.provider) is a host program that can't be had here; this plain SQLite provider
 * takes its place under Robolectric, for the tests and the example.
 */
package com.zalvidor.cs.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zalvidor.cs.content.Contract;

/**
 * One table per first path segment ("content://com.zalvidor.cs.provider/appConfig" is the table
 * appConfig); a second segment selects the row with that _id. Observers are notified of the rows
 * that change.
 */
public class ConvergedServicesProvider extends ContentProvider {

    private static final String[] SCHEMA = {
            "CREATE TABLE appConfig (_id INTEGER PRIMARY KEY, app_id TEXT, app_server_id INTEGER, key TEXT, value TEXT)",
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY, type INTEGER, address_type INTEGER, jid_address TEXT,"
                    + " ignored INTEGER, date INTEGER, message_count INTEGER, read INTEGER, body TEXT,"
                    + " message_type INTEGER, status INTEGER, message_date INTEGER, author TEXT, server_message_id TEXT)",
            "CREATE TABLE messages (_id INTEGER PRIMARY KEY, conversation_type INTEGER, message_type INTEGER,"
                    + " status INTEGER, subject TEXT, body TEXT, author TEXT, message_date INTEGER, date_sent INTEGER,"
                    + " thread_id INTEGER, server_thread_id TEXT, server_message_id TEXT, message_read INTEGER,"
                    + " error_code INTEGER, creator TEXT, attachments_count INTEGER, expires INTEGER,"
                    + " operational_status TEXT, pdm_value INTEGER, delivered_date_time INTEGER,"
                    + " displayed_date_time INTEGER, acknowledged_date_time INTEGER, address_type INTEGER,"
                    + " jid_address TEXT, ignored INTEGER)",
            "CREATE TABLE attachments (_id INTEGER PRIMARY KEY, message_id INTEGER, server_message_id TEXT,"
                    + " attachment_id INTEGER, thumbnail_id INTEGER)",
            "CREATE TABLE attachmentParts (_id INTEGER PRIMARY KEY, local_directory_path TEXT, resource_uri TEXT,"
                    + " size INTEGER, processed_size INTEGER, mime_type TEXT, sha1 TEXT, file_name TEXT,"
                    + " duration INTEGER, status INTEGER, timestamp INTEGER)",
            "CREATE TABLE queuedChatMarkers (_id INTEGER PRIMARY KEY, server_id TEXT, date_time INTEGER, marker_type INTEGER)",
            "CREATE TABLE preDefMessage (_id INTEGER PRIMARY KEY, pdm_id TEXT, pdm_set_id TEXT, pdm_value INTEGER,"
                    + " pdm_text TEXT, hot_key_label TEXT)",
            "CREATE TABLE preDefMessageTarget (_id INTEGER PRIMARY KEY, imw_uri TEXT, pdm_id TEXT)",
    };

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : SCHEMA) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection,
                where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        if (id < 0) {
            return null;
        }
        final Uri row = ContentUris.withAppendedId(tableUri(uri), id);
        notifyChange(row);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int count = mHelper.getWritableDatabase().update(table(uri), values,
                where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int count = mHelper.getWritableDatabase().delete(table(uri),
                where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static Uri tableUri(Uri uri) {
        return Uri.withAppendedPath(Uri.parse("content://" + Contract.AUTHORITY), table(uri));
    }

    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() > 1;
    }

    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        final int count = selectionArgs == null ? 0 : selectionArgs.length;
        final String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }
}

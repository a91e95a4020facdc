/*
 * Loads predefined message definitions from a content provider. The public queryFor reads every
 * pdm_id in ascending order, then the private queryFor loads each id's message row and, from a
 * second table, its target subscriber URIs, building one immutable object per id. Ids with no
 * matching message row are skipped. Try-with-resources closes each cursor, and a null or empty id
 * query yields an empty list.
 */
package com.zalvidor.cs.messaging.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvidor.cs.content.Contract;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * POJO that represents a predefined message definition
 */
public final class PredefinedMessage {

    private final Integer mPdmValue;

    private final String mPdmText;

    private final List<String> mTargetSubscribersUris;

    private PredefinedMessage (int pdmValue, String pdmText, List<String> targetSubscribers) {
        mPdmValue = pdmValue;
        mPdmText = pdmText;
        mTargetSubscribersUris = Collections.unmodifiableList(targetSubscribers);
    }

    /**
     * Get the list of subscriber URIs the message should be sent to.
     */
    public List<String> getTargetSubscribersUris() {
        return mTargetSubscribersUris;
    }

    /**
     * Get the pre-defined message text
     * @return Message text
     */
    public String getPdmText() {
        return mPdmText;
    }

    /**
     * Get the Integer value of the message
     * @return Message value
     */
    public Integer getPdmValue() {
        return mPdmValue;
    }

    public static List<PredefinedMessage> queryFor(ContentResolver resolver) {
        try (Cursor pdmIdsCursor = resolver.query(Contract.PreDefMessage.CONTENT_URI,
                new String[]{Contract.PreDefMessage.PDM_ID}, null, null,
                "pdm_id ASC")) {
            // A null cursor or zero rows returns an empty list instead of failing on the column
            // lookup below.
            if (!hasData(pdmIdsCursor)) {
                return Collections.emptyList();
            }
            List<PredefinedMessage> predefinedMessagesList = new LinkedList<>();
            int pdmIdColumnIndex = pdmIdsCursor.getColumnIndexOrThrow(Contract.PreDefMessage.PDM_ID);
            while (pdmIdsCursor.moveToNext()) {
                String pdmId = pdmIdsCursor.getString(pdmIdColumnIndex);
                // Each id costs up to two more queries, so three ids can mean up to seven queries
                // in all.
                PredefinedMessage predefinedMessage = queryFor(resolver, pdmId);
                if (predefinedMessage != null) {
                    predefinedMessagesList.add(predefinedMessage);
                }
            }
            return predefinedMessagesList;
        }
    }

    @Nullable
    private static PredefinedMessage queryFor(ContentResolver resolver, String pdmId) {
        try (Cursor pdmCursor = resolver.query(Contract.PreDefMessage.CONTENT_URI, null,
                "pdm_id = ?", new String[]{pdmId}, null)) {
            // A fresh cursor sits before its first row, so moveToFirst is needed before reading;
            // only the first row for the id is used.
            if (!hasData(pdmCursor) || !pdmCursor.moveToFirst()) {
                return null;
            }
            List<String> messageTargets;
            try (Cursor targetsCursor = resolver.query(Contract.PreDefMessageTarget.CONTENT_URI,
                    new String[]{Contract.PreDefMessageTarget.IMW_URI}, "pdm_id = ?",
                    new String[]{pdmId}, null)) {
                // A message with no target rows is still built, with an empty target list.
                if (hasData(targetsCursor)) {
                    messageTargets = listOfFromCursor(targetsCursor, Contract.PreDefMessageTarget.IMW_URI);
                } else {
                    messageTargets = Collections.emptyList();
                }
            }
            // The pdm cursor stays open and on its first row while these values are read, after
            // the targets cursor has closed.
            return new PredefinedMessage(pdmCursor.getInt(pdmCursor.getColumnIndex(Contract.PreDefMessage.PDM_VALUE)),
                    pdmCursor.getString(pdmCursor.getColumnIndex(Contract.PreDefMessage.PDM_TEXT)),
                    Collections.unmodifiableList(messageTargets));
        }
    }

    private static List<String> listOfFromCursor(@NonNull Cursor cursor, @NonNull String column) {
        List<String> returnList = new LinkedList<>();
        int columnIndex = cursor.getColumnIndex(column);
        // The loop starts with moveToNext, so it relies on the cursor still being before its first
        // row, as a fresh query result is.
        while (cursor.moveToNext()) {
            returnList.add(cursor.getString(columnIndex));
        }
        return Collections.unmodifiableList(returnList);
    }

    private static boolean hasData(Cursor cursor) {
        // Null-safe check shared by all three queries.
        return cursor != null && cursor.getCount() > 0;
    }
}

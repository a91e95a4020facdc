/*
 * Message store over the provider's thread, message and attachment tables. Every read goes through
 * query, which turns each cursor row into a model object with a reader. Writes go straight to the
 * ContentResolver. Change callbacks are kept by two RowObservers, one per table. Each observer
 * registers a ContentObserver on its own HandlerThread when its first callback is added. It
 * rereads each changed row and hands it to every callback, and it tears down when its last
 * callback is removed.
 */
package com.zalvidor.cs.internal.messaging;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.zalvidor.cs.Func;
import com.zalvidor.cs.messaging.MessageUpdatedCallback;
import com.zalvidor.cs.messaging.MessagingStore;
import com.zalvidor.cs.messaging.ThreadUpdatedCallback;
import com.zalvidor.cs.messaging.model.Attachment;
import com.zalvidor.cs.messaging.model.Message;
import com.zalvidor.cs.messaging.model.MessageThread;
import com.zalvidor.cs.messaging.model.PredefinedMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Reads and writes the messaging tables of the CS content provider.
 */
class MessagingStoreImpl implements MessagingStore {

    /**
     * Kept only because Attachment.fromCursor needs a Context.
     */
    private final Context mContext;
    private final ContentResolver mResolver;

    /**
     * Each reader builds one model object from the row at the cursor's current position; the
     * cursor is not moved.
     */
    private final Func<Cursor, MessageThread> mThreadReader = new Func<Cursor, MessageThread>() {
        @Override
        public MessageThread call(Cursor c) {
            return MessageThread.fromCursor(c, c.getPosition());
        }
    };

    private final Func<Cursor, Message> mMessageReader = new Func<Cursor, Message>() {
        @Override
        public Message call(Cursor c) {
            return Message.fromCursor(c, c.getPosition());
        }
    };

    /**
     * Watches the messages table and passes each changed message to onMessageUpdated.
     */
    private final RowObserver<MessageUpdatedCallback, Message> mMessageObserver =
            new RowObserver<MessageUpdatedCallback, Message>(MessagingContract.Messages.CONTENT_URI, mMessageReader) {
                @Override
                void deliver(MessageUpdatedCallback callback, Message message) {
                    callback.onMessageUpdated(message);
                }
            };

    /**
     * Watches the threads table and passes each changed thread to onThreadUpdated.
     */
    private final RowObserver<ThreadUpdatedCallback, MessageThread> mThreadObserver =
            new RowObserver<ThreadUpdatedCallback, MessageThread>(MessagingContract.Threads.CONTENT_URI, mThreadReader) {
                @Override
                void deliver(ThreadUpdatedCallback callback, MessageThread thread) {
                    callback.onThreadUpdated(thread);
                }
            };

    MessagingStoreImpl(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    @Override
    public List<MessageThread> getThreads() {
        // No selection and no sort order, so the provider's default order applies.
        return query(MessagingContract.Threads.CONTENT_URI, null, null, null, mThreadReader);
    }

    /**
     * @param sortOrder "DESC" for the newest first; anything else sorts the oldest first.
     */
    @Override
    public List<MessageThread> getThreadsSortedByDate(String sortOrder) {
        // Example: getThreadsSortedByDate("desc") sorts by "date DESC"; null or "newest" sorts by
        // "date ASC".
        return query(MessagingContract.Threads.CONTENT_URI, null, null, byDate("date", sortOrder), mThreadReader);
    }

    @Override
    public List<Message> getMessages(MessageThread thread) {
        // The thread id is bound as a selection argument, not written into the selection text.
        return query(MessagingContract.Messages.CONTENT_URI, "thread_id = ?", threadArgs(thread), null, mMessageReader);
    }

    /**
     * @param sortOrder "DESC" for the newest first; anything else sorts the oldest first.
     */
    @Override
    public List<Message> getMessagesSortedByDate(MessageThread messageThread, String sortOrder) {
        return query(MessagingContract.Messages.CONTENT_URI, "thread_id = ?", threadArgs(messageThread),
                byDate("message_date", sortOrder), mMessageReader);
    }

    @Override
    public boolean setAsRead(MessageThread thread) {
        final ContentValues messageRead = new ContentValues();
        messageRead.put("message_read", 1);
        // Marks every message of the thread as read. The number of rows this update changes is
        // ignored.
        mResolver.update(MessagingContract.Messages.CONTENT_URI, messageRead, "thread_id = ?", threadArgs(thread));
        final ContentValues threadRead = new ContentValues();
        threadRead.put("read", 1);
        // Only the thread row's update decides the result: true when at least one thread row
        // changed.
        return mResolver.update(threadUri(thread), threadRead, null, null) > 0;
    }

    @Override
    public boolean delete(MessageThread thread) {
        // Removes the thread's messages before the thread row. The result is true only if the
        // thread row was removed, whatever happened to the messages.
        mResolver.delete(MessagingContract.Messages.CONTENT_URI, "thread_id = ?", threadArgs(thread));
        return mResolver.delete(threadUri(thread), null, null) > 0;
    }

    @Override
    public List<Attachment> getAttachments(Message message) {
        // Attachments are matched on message_id, using the message's id as a bound argument.
        return query(MessagingContract.Attachments.CONTENT_URI, "message_id = ?",
                new String[]{String.valueOf(message.getId())}, null, new Func<Cursor, Attachment>() {
                    @Override
                    public Attachment call(Cursor c) {
                        return Attachment.fromCursor(mContext, c, c.getPosition());
                    }
                });
    }

    @Override
    public boolean addMessageUpdatedCallback(MessageUpdatedCallback callback) {
        // The first callback added starts the messages observer.
        return mMessageObserver.add(callback);
    }

    @Override
    public boolean removeMessageUpdatedCallback(MessageUpdatedCallback callback) {
        // Removing the last callback stops the observer and its thread.
        return mMessageObserver.remove(callback);
    }

    @Override
    public boolean addThreadUpdatedCallback(ThreadUpdatedCallback callback) {
        return mThreadObserver.add(callback);
    }

    @Override
    public boolean removeThreadUpdatedCallback(ThreadUpdatedCallback callback) {
        return mThreadObserver.remove(callback);
    }

    @Override
    public List<PredefinedMessage> getPredefinedMessages() {
        // Predefined messages are read by PredefinedMessage itself, through the same resolver.
        return PredefinedMessage.queryFor(mResolver);
    }

    /**
     * The order by a date column; no text of the caller's goes into it.
     */
    private static String byDate(String column, String sortOrder) {
        // Only " DESC" or " ASC" is appended: "desc" in any case gives DESC, and null or any other
        // text gives ASC.
        return column + ("DESC".equalsIgnoreCase(sortOrder) ? " DESC" : " ASC");
    }

    private static String[] threadArgs(MessageThread thread) {
        return new String[]{String.valueOf(thread.getId())};
    }

    private static Uri threadUri(MessageThread thread) {
        // Example: thread id 7 gives the threads URI with "/7" appended, which is the single-row
        // URI used for the update and the delete.
        return ContentUris.withAppendedId(MessagingContract.Threads.CONTENT_URI, thread.getId());
    }

    private <T> List<T> query(Uri uri, String selection, String[] selectionArgs, String sortOrder, Func<Cursor, T> reader) {
        final List<T> rows = new ArrayList<>();
        // Try-with-resources closes the cursor even if a reader throws. A null cursor is allowed
        // and simply yields an empty list.
        try (Cursor c = mResolver.query(uri, null, selection, selectionArgs, sortOrder)) {
            while (c != null && c.moveToNext()) {
                rows.add(reader.call(c));
            }
        }
        return rows;
    }

    /**
     * Observes one table while at least one callback is registered, and hands each changed row
     * to the callbacks on its own thread. Only a change notified on a row's own URI names the
     * row, so other changes are not passed on.
     */
    private abstract class RowObserver<C, T> {
        private final Uri mUri;
        private final Func<Cursor, T> mReader;
        /**
         * A copy-on-write set, so onRowChanged can iterate on the observer thread while add and
         * remove change it.
         */
        private final Set<C> mCallbacks = new CopyOnWriteArraySet<>();
        /**
         * Guards the callback count together with starting and stopping, so two first adds cannot
         * both start an observer and a remove cannot stop one that an add has just started.
         */
        private final Object mMutex = new Object();
        /**
         * Both fields are set only while at least one callback is registered; a later first add
         * replaces them with new ones.
         */
        private HandlerThread mThread;
        private ContentObserver mObserver;

        RowObserver(Uri uri, Func<Cursor, T> reader) {
            mUri = uri;
            mReader = reader;
        }

        abstract void deliver(C callback, T row);

        boolean add(C callback) {
            synchronized (mMutex) {
                final boolean added = mCallbacks.add(callback);
                // A size of 1 after a successful add means this was the first callback. A
                // duplicate add returns false and starts nothing.
                if (added && mCallbacks.size() == 1) {
                    startObserving();
                }
                return added;
            }
        }

        boolean remove(C callback) {
            synchronized (mMutex) {
                final boolean removed = mCallbacks.remove(callback);
                if (removed && mCallbacks.isEmpty()) {
                    // Unregistering before quitting stops new changes from being posted to a
                    // looper that is about to end.
                    mResolver.unregisterContentObserver(mObserver);
                    mThread.quit();
                }
                return removed;
            }
        }

        private void startObserving() {
            mThread = new HandlerThread("MessagingStoreObserver");
            // Must start before getLooper, which waits for the started thread's looper.
            mThread.start();
            mObserver = new ContentObserver(new Handler(mThread.getLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    // The one-argument form carries no URI, so it is routed to the two-argument
                    // form with null and dropped there.
                    onChange(selfChange, null);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // Example: ".../messages/42" has the segments "messages" and "42", so it names
                    // a row and is read. ".../messages" has one segment and is ignored.
                    if (uri != null && uri.getPathSegments().size() > 1) {
                        onRowChanged(uri);
                    }
                }
            };
            // Descendants are included, so changes notified on row URIs under the table reach this
            // observer.
            mResolver.registerContentObserver(mUri, true, mObserver);
        }

        private void onRowChanged(Uri uri) {
            // The row URI itself is queried. If the row is gone, for example after a delete, the
            // cursor is empty and nothing is delivered.
            try (Cursor c = mResolver.query(uri, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    // One object is built per change and handed to every callback.
                    final T row = mReader.call(c);
                    for (C callback : mCallbacks) {
                        deliver(callback, row);
                    }
                }
            }
        }
    }
}

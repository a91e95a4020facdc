package com.zalvidor.cs.internal.messaging;

import android.net.Uri;

import com.zalvidor.cs.content.Contract;

/**
 * The messaging tables of the Converged Services content provider. The columns are those the
 * messaging model classes read and write.
 */
public final class MessagingContract {

    private static final Uri AUTHORITY_URI = Uri.parse("content://" + Contract.AUTHORITY);

    private MessagingContract() {
    }

    /**
     * The message threads, one per address.
     */
    public interface Threads {
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "threads");
    }

    /**
     * The messages; thread_id links a message to its thread.
     */
    public interface Messages {
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "messages");
    }

    /**
     * The attachments; message_id links one to its message, attachment_id and thumbnail_id to
     * its parts.
     */
    public interface Attachments {
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "attachments");
    }

    /**
     * The stored files of the attachments; a part is read by appending its id to this URI.
     */
    public interface AttachmentsParts {
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "attachmentParts");
    }
}

package com.zalvidor.cs.internal.content;

import android.content.ContentProviderOperation;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal utility class to help with building content provider back reference operations.
 * @hide
 */
public final class ContentProviderPendingOperation {

    /**
     * Holds the unbuilt operation; building is deferred until its list position is known.
     */
    private ContentProviderOperation.Builder mContentProviderOperationBuilder;
    private int mOpIndex;
    private int mOpOffset;
    private String mRefKey;

    private ContentProviderPendingOperation(ContentProviderOperation.Builder opBuilder) {
        mContentProviderOperationBuilder = opBuilder;
        mOpIndex = 0;
        mOpOffset = 0;
        mRefKey = null;
    }

    /**
     * Generates a new pending operation from an existing {@link ContentProviderOperation.Builder}
     * builder.
     *
     * @param opBuilder ContentProviderOperation.Builder builder
     * @return Generated pending operation
     */
    public static ContentProviderPendingOperation newOp(ContentProviderOperation.Builder opBuilder) {
        return new ContentProviderPendingOperation(opBuilder);
    }

    /**
     * Generates a new pending operation from an existing {@link ContentProviderOperation.Builder}
     * builder with the offset and reference key values for the back reference.
     *
     * @param opBuilder ContentProviderOperation.Builder builder
     * @param opOffset  Offset for back reference to parent value
     * @param refKey    Reference key for finding value for the back reference
     * @return Generated pending operation
     */
    public static ContentProviderPendingOperation newOp(
            ContentProviderOperation.Builder opBuilder, int opOffset, String refKey) {
        // An offset of 0 means no back reference; refKey is then ignored by convertOp.
        return new ContentProviderPendingOperation(opBuilder).setOpOffset(opOffset).setRefKey(refKey);
    }

    /**
     * Convert a list of pending operations into resolved ContentProviderOperations.
     *
     * This function sets the op index of each operation to its position in the list.
     *
     * @param pendingList A list of ContentProviderPendingOperations that should be resolved into ContentProviderOperations
     *
     * @return A resolved list of ContentProviderOperations
     */
    public static ArrayList<ContentProviderOperation> convertList(
            List<ContentProviderPendingOperation> pendingList) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for(int i = 0; i < pendingList.size(); i++){
            // The index must be set before conversion because the back reference is computed from
            // it.
            pendingList.get(i).setOpIndex(i);
            ops.add(convertOp(pendingList.get(i)));
        }
        return ops;
    }

    /**
     * Convert a single pending operation into a resolved ContentProviderOperation.
     *
     * Note: make sure to set the op index for each operation so the back references work correctly
     *
     * @param pendingOp A ContentProviderPendingOperation that should be resolved into a ContentProviderOperation
     *
     * @return A resolved ContentProviderOperation
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static ContentProviderOperation convertOp(ContentProviderPendingOperation pendingOp) {
        ContentProviderOperation contentProviderOperation;
        // The back reference points opOffset operations earlier. For example, at index 3 with
        // offset 2 it takes refKey's value from the result of operation 1.
        if (pendingOp.getOpOffset() != 0) {
            // If the offset exceeds the index, the resolved reference is negative and applying the
            // batch fails.
            contentProviderOperation = pendingOp.getPendingOperation()
                    .withValueBackReference(pendingOp.getRefKey(),
                    pendingOp.getOpIndex() - pendingOp.getOpOffset()).build();
        } else {
            contentProviderOperation = pendingOp.getPendingOperation().build();
        }
        return contentProviderOperation;
    }

    /**
     * Sets the index of this operation within the pending list; back references are
     * resolved relative to it.
     *
     * @param opIndex index of this operation in the pending list
     * @return this pending operation
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public ContentProviderPendingOperation setOpIndex(int opIndex) {
        this.mOpIndex = opIndex;
        return this;
    }
    private int getOpIndex() {
        return this.mOpIndex;
    }

    private ContentProviderPendingOperation setOpOffset(int opOffset) {
        this.mOpOffset = opOffset;
        return this;
    }

    private int getOpOffset() {
        return this.mOpOffset;
    }

    private ContentProviderOperation.Builder getPendingOperation() {
        return this.mContentProviderOperationBuilder;
    }

    private ContentProviderPendingOperation setRefKey(String refKey) {
        this.mRefKey = refKey;
        return this;
    }

    private String getRefKey() {
        return this.mRefKey;
    }
}

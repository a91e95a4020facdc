package com.zalvidor.cs.content;

import android.content.ContentResolver;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.zalvidor.cs.internal.content.StringUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Defines a group and it's properties.
 */
final public class Group {

    /**
     * The projection to use for lookups when performing provider specific queries.
     */
    static String[] sProjection = { Contract.AllGroupAttributes.DISPLAY_NAME, Contract.AllGroupAttributes.URI,
                    Contract.AllGroupAttributes.VOICE_CAPABLE, Contract.AllGroupAttributes.DATA_CAPABLE, };

    /**
     * Display name of this group.
     */
    private String mDisplayName;

    /**
     * URI for the group.
     */
    private String mGroupUri;

    /**
     * Whether this group is voice capable.
     */
    private boolean mVoiceCapable;

    /**
     * Whether this group is data capable.
     */
    private boolean mDataCapable;

    /**
     * Instances come only from the queryFor factories, which fill every field.
     */
    private Group() {
    }

    /**
     * @return The name identifying the group that will be used in GUI.
     */
    @SuppressFBWarnings(value = "OPM_OVERLY_PERMISSIVE_METHOD", justification = "Interface model method.")
    public String getDisplayName() {
        // This can be null if the provider row has no display name.
        return mDisplayName;
    }

    /**
     * Retrieves the URI identifying the group.
     *
     * @return the URI of the group
     */
    @SuppressFBWarnings(value = "OPM_OVERLY_PERMISSIVE_METHOD", justification = "Interface model method.")
    public String getGroupUri() {
        return mGroupUri;
    }

    /**
     * Retrieves the value of the voice capable state of the group.
     *
     * @return {@code true} if the group state is voice capable, {@code false} otherwise.
     */
    @SuppressFBWarnings(value = "OPM_OVERLY_PERMISSIVE_METHOD", justification = "Interface model method.")
    public boolean isVoiceCapable() {
        return mVoiceCapable;
    }

    /**
     * Retrieves the value of the data capable state of the group.
     *
     * @return {@code true} if the group state is data capable, {@code false} otherwise.
     */
    @SuppressFBWarnings(value = "OPM_OVERLY_PERMISSIVE_METHOD", justification = "Interface model method.")
    public boolean isDataCapable() {
        return mDataCapable;
    }

    /**
     * Identity is the group URI alone; equalsContent compares the other fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Group group = (Group) o;
        // This throws if mGroupUri is null, which happens when the provider row stored a null URI.
        return mGroupUri.equals(group.mGroupUri);
    }

    /**
     * Compares the display name and the capabilities of this group with those of another group.
     *
     * @param other the group to compare with
     * @return {@code true} if the content is equal, {@code false} otherwise or if {@code other} is {@code null}.
     */
    @SuppressWarnings("RedundantIfStatement")
    public boolean equalsContent(@Nullable Group other) {
        // Unlike equals, this method ignores the URI, so two different groups with the same name
        // and flags compare equal here.
        if (other == null) {
            return false;
        }

        // StringUtils.equals is used so a null display name on either side does not throw.
        if (!StringUtils.equals(mDisplayName, other.getDisplayName())) {
            return false;
        }
        if (mDataCapable != other.isDataCapable()) {
            return false;
        }
        if (mVoiceCapable != other.isVoiceCapable()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: both use only the URI, so sets of Group deduplicate by URI.
        return mGroupUri.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Group{");
        sb.append("mDisplayName='").append(mDisplayName).append('\'');
        sb.append(", mGroupUri='").append(mGroupUri).append('\'');
        sb.append(", mDataCapable=").append(mDataCapable);
        sb.append(", mVoiceCapable=").append(mVoiceCapable);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Queries the provider for a single group by the group URI.
     *
     * @param resolver the resolver to be used to communicate with the provider.
     * @param groupUri the value to be used to search for the group within the provider.
     * @return a group if found otherwise <code>null</code>.
     */
    @Nullable
    static Group queryFor(ContentResolver resolver, String groupUri) {
        // Try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor c = resolver.query(Contract.AllGroupAttributes.CONTENT_URI, sProjection, Contract.AllGroupAttributes.URI + " = ?",
                        new String[] { groupUri }, null)) {
            // Only the first matching row is used; any further rows with the same URI are ignored.
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            else {
                Group grp = new Group();

                grp.mDisplayName = c.getString(idx(c, Contract.AllGroupAttributes.DISPLAY_NAME));
                // This reads Group.URI, which AllGroupAttributes inherits, so it is the same
                // column as in the projection.
                grp.mGroupUri = c.getString(idx(c, Contract.Group.URI));
                // Any non-zero value counts as capable, and a NULL column reads as 0 through
                // getInt.
                grp.mDataCapable = (c.getInt(idx(c, Contract.AllGroupAttributes.DATA_CAPABLE)) != 0);
                grp.mVoiceCapable = (c.getInt(idx(c, Contract.AllGroupAttributes.VOICE_CAPABLE)) != 0);

                return grp;
            }
        }
    }

    /**
     * Creates a group from the current row of the given cursor.
     *
     * @return a group if the cursor holds rows otherwise <code>null</code>.
     */
    @Nullable
    static Group queryFor(Cursor c) {
        // This reads the cursor's current row without moving it; the caller must have positioned
        // it. The cursor is left open for the caller.
        if (c == null || c.getCount() <= 0) {
            return null;
        }

        Group grp = new Group();

        grp.mDisplayName = c.getString(idx(c, Contract.AllGroupAttributes.DISPLAY_NAME));
        grp.mGroupUri = c.getString(idx(c, Contract.Group.URI));
        grp.mDataCapable = (c.getInt(idx(c, Contract.AllGroupAttributes.DATA_CAPABLE)) != 0);
        grp.mVoiceCapable = (c.getInt(idx(c, Contract.AllGroupAttributes.VOICE_CAPABLE)) != 0);

        return grp;
    }

    /**
     * Returns the column index for a {@link Cursor}.
     *
     * @param cursor a valid database cursor
     * @param colName the name of the column
     * @return the zero-based index for the given column name
     * @throws IllegalArgumentException if the column does not exist
     */
    private static int idx(Cursor cursor, String colName) throws IllegalArgumentException {
        // This throws IllegalArgumentException if the cursor lacks the column, for example when a
        // projection other than sProjection was used.
        return cursor.getColumnIndexOrThrow(colName);
    }
}

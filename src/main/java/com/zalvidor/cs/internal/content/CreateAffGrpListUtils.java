/*
 * Builds and applies a batch of content provider operations that creates a user selection list of
 * affiliation groups for the current user entity and returns the new list's id. The list insert is
 * always the first operation, so each later group-to-list map row can back-reference result 0
 * within the same batch. Groups that already have an affiliation row are linked by id; the others
 * get a new affiliation row whose default voice and data states come from group, rega and global
 * settings data. The other helpers read group names, the selected list, that list's group uris and
 * a group's ptt voice service flag.
 */
package com.zalvidor.cs.internal.content;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.zalvidor.cs.content.Contract;
import com.zalvidor.cs.settings.GlobalSettings;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Utility class which creates selection groups.
 */
public final class CreateAffGrpListUtils {
    /**
     * Stored value of the "enterprise_affiliation" setting that counts as off, and the default
     * used when that setting is absent.
     */
    public static final String DISABLED_AFFILIATION = "disabled";

    private CreateAffGrpListUtils() {
        // Utility Class
    }

    /**
     * Creates a selection list and populates it with the given affiliation groups.
     *
     * @param context           The context to be used
     * @param affGrpName        the name of the new selection list
     * @param affGrpUriList list of affiliation group uris to be added to the selection list
     * @param globalSettings    Global Settings instance
     * @return newly created selection list id
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static long createSelectionAffiliationGroupList(@NonNull Context context,
            String affGrpName, @NonNull List<String> affGrpUriList, @NonNull GlobalSettings globalSettings)
            throws OperationApplicationException, RemoteException {
        // Stays 0 when the batch yields no results, for example when the entity uri setting is
        // empty and no operations were built.
        long affGrpListId = 0;
        // The empty default makes the list builder return no operations, so nothing is inserted
        // for an unknown user.
        String userEntityUri = globalSettings.getString(
                "entity_uri", "");

        ArrayList<ContentProviderOperation> ops = CreateAffGrpListUtils
                .createAffiliationGroupSelectionListForOperations(context, affGrpName,
                        userEntityUri);

        // Group operations need the list insert at index 0 to back-reference, and the helper
        // throws on an empty list, so both sizes are checked first.
        if (!ops.isEmpty() && !affGrpUriList.isEmpty()) {
            addGroupAffiliationsToNewSelectionListForOperations(context, affGrpUriList, ops,
                    globalSettings);
        }

        // All inserts go into one batch so back references resolve to the results of earlier
        // operations in that same batch.
        ContentProviderResult[] results = context.getContentResolver()
                .applyBatch(Contract.AUTHORITY, ops);
        // Result 0 belongs to the list insert because it was added first; its uri ends with the
        // new row id.
        if (results.length > 0) {
            affGrpListId = ContentUris.parseId(results[0].uri);
        }
        return affGrpListId;
    }

    /**
     * Adds the ContentProviderOperation to create the Selection List.
     *
     * @param context    - The Context to be used.
     * @param affGrpName - The name of the selection list.
     * @return Returns the operations added.
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static ArrayList<ContentProviderOperation>
    createAffiliationGroupSelectionListForOperations(
            @NonNull Context context, @NonNull String affGrpName,
            @NonNull String userEntityId) {
        ArrayList<ContentProviderOperation> retList
                = new ArrayList<>();

        // Counts only user-created lists (auto_affiliation = 0) for this entity, before the new
        // row exists, so a user's first such list becomes the selected one.
        int numLists = getUserCreatedAffiliationGroupListCount(context, userEntityId);

        // An empty entity uri yields an empty operation list, which callers treat as nothing to
        // create.
        if (!StringUtils.isEmpty(userEntityId)) {
            // With numLists 0 the new list gets selected_affiliation 1 and list_cab_sync_state 2;
            // with numLists 3 both are 0.
            retList.add(ContentProviderOperation
                    .newInsert(
                            InternalContract.CsGroupAffiliationList.CONTENT_URI)
                    .withValue("auto_affiliation", 0)
                    .withValue("selected_affiliation",
                            (numLists == 0) ? 1 : 0)
                    .withValue("list_cab_sync_state",
                            (numLists == 0) ? 2 : 0)
                    .withValue("user_entity_uri",
                            userEntityId)
                    .withValue("affiliation_list_name",
                            affGrpName)
                    .build());
        }
        return retList;
    }

    /**
     * Searches the database for existing affiliation groups that match the list given.  This is
     * done to prevent dual insertion into the group affiliation table.  Returns a map of existing
     * group uris -> affiliation ids in the table.
     *
     * @param context      - the context to be used
     * @param grpUriList - the group uris to be found
     * @return - an empty HashMap or the intersection of grpUriList and the affiliation table
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static HashMap<String, Long> getExistingAffiliationGroups(
            @NonNull Context context, @NonNull List<String> grpUriList) {
        // An empty input list skips the query and returns this empty map.
        HashMap<String, Long> existingAffGrpMap = new HashMap<>();
        if (grpUriList.size() >= 1) {
            ArrayList<String> queryParamList = new ArrayList<>();
            int i = 0;
            // Builds one equality term per uri joined by OR, so three uris give " ( group_uri = ?
            // OR group_uri = ? OR group_uri = ? ) " with the arguments in the same order.
            StringBuilder stringBuilder = new StringBuilder(" ( ");
            stringBuilder.append("group_uri").append(" = ? ");
            // The first term is added outside the loop so OR appears only between terms; this is
            // why the size check above is required.
            queryParamList.add(grpUriList.get(i++));
            while (i < grpUriList.size()) {
                stringBuilder.append(" OR ");
                stringBuilder.append("group_uri").append
                        (" = ? ");
                queryParamList.add(grpUriList.get(i++));
            }
            stringBuilder.append(" ) ");
            try (Cursor affGrpCursor = context.getContentResolver().query(
                    InternalContract.CsGroupAffiliation.CONTENT_URI,
                    new String[]{
                            "_id",
                            "group_uri"
                    }, stringBuilder.toString(),
                    queryParamList.toArray(new String[0]), null)) {
                // If several rows share a group uri, each put overwrites the last, so the map
                // keeps the id of the last row read.
                while (affGrpCursor.moveToNext()) {
                    long affGrpId = affGrpCursor.getLong(affGrpCursor
                            .getColumnIndex("_id"));
                    String affGrpUri = affGrpCursor.getString(affGrpCursor.getColumnIndex
                            ("group_uri"));
                    existingAffGrpMap.put(affGrpUri, affGrpId);
                }
            }
        }
        return existingAffGrpMap;
    }

    /**
     * Returns the group name for a given uri.
     *
     * @param context - the context to be used.
     * @param grpUri  - the group uri for which the name should be returned.
     * @return The group name or an empty String if the group cannot be found.
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static String getGroupNameFromUri(@NonNull Context context, @NonNull String grpUri) {
        // Looks the group up by its "uri" column.
        return getGroupNameFromField(context,
                "uri", grpUri);
    }

    /**
     * Returns display_name_formatted of the first group row whose column equals the argument;
     * field is concatenated into the selection, so it must be a column name, and the result is ""
     * when there is no match or no cursor.
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static String getGroupNameFromField(@NonNull Context context, @NonNull String field,
            @NonNull String argument) {
        String name = "";
        try (Cursor cursor = context.getContentResolver().query(
                InternalContract.CsGroup.CONTENT_URI, new String[]
                        {"display_name_formatted"},
                field + " = ?", new String[]{argument}, null)) {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndex(
                            "display_name_formatted"));
                }
            }
        }
        return name;
    }

    /**
     * Returns -1 unless the group is enabled, voice capable on both the group and rega side, has a
     * uri, and is either outside the selected list, has a rega uri, or enterprise affiliation is
     * not disabled; then 0 for ptt voice service 0, else 4. Example: a group in the selected list
     * with no rega uri and the setting disabled gets -1.
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static int getDefaultVoiceAffiliationState(@NonNull ContentResolver contentResolver,
            String affGrpUri, boolean groupEnabled, boolean isVoiceCapable,
            @NonNull GlobalSettings globalSettings, boolean isRegaVoiceCapable, String regaUri,
            int pttVoiceService) {
        int voiceAffState = -1;

        // Uses the stored entity uri, defaulting to "", to find this user's selected list.
        boolean isSelectedList = isGroupUriInSelectedGroupList(contentResolver,
                globalSettings.getString("entity_uri", ""),
                affGrpUri);
        String enterpriseAffiliation = globalSettings
                .getString("enterprise_affiliation", DISABLED_AFFILIATION);

        if (groupEnabled
                && isRegaVoiceCapable
                && isVoiceCapable
                && !TextUtils.isEmpty(affGrpUri)
                && (!isSelectedList
                || !TextUtils.isEmpty(regaUri)
                || !DISABLED_AFFILIATION.equals(enterpriseAffiliation))) {

            // The voice state depends on the group's ptt voice service
            if (pttVoiceService == 0) {
                voiceAffState = 0;
            } else {
                voiceAffState = 4;
            }
        }

        return voiceAffState;
    }

    /**
     * Returns the id of the first list marked selected for this entity, or 0 when there is none.
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static long findSelectedAffGrpList(@NonNull ContentResolver contentResolver,
            @NonNull String userEntityUri) {
        long retListId = 0;
        try (Cursor cursor = contentResolver
                .query(InternalContract.CsGroupAffiliationList.CONTENT_URI,
                        new String[]
                                {"_id"},
                        "selected_affiliation = 1 AND "
                                + "user_entity_uri = ? ",
                        new String[]{userEntityUri}, null)) {
            if (cursor.moveToNext()) {
                retListId = cursor
                        .getLong(
                                cursor.getColumnIndex("_id"));
            }
        }
        return retListId;
    }

    /**
     * Appends the list id to the list uri and adds the aff_grps_for_list_id parameter so the
     * provider returns the list's group uris; id 0 queries .../0.
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static List<String> getGroupUrisForAffiliationGroupList(
            @NonNull ContentResolver contentResolver,
            long affGroupListId) {
        ArrayList<String> grpUriForList = new ArrayList<>();
        Uri startUri = ContentUris
                .withAppendedId(InternalContract.CsGroupAffiliationList.CONTENT_URI,
                        affGroupListId);
        Uri queryUri = startUri.buildUpon()
                .appendQueryParameter(
                        "aff_grps_for_list_id", "1")
                .build();
        try (Cursor cursor = contentResolver
                .query(queryUri, new String[]
                        {"group_uri"}, null, null, null)) {
            while (cursor.moveToNext()) {
                grpUriForList
                        .add(
                                cursor.getString(cursor
                                        .getColumnIndex("group_uri")));
            }
        }
        return grpUriForList;
    }

    /**
     * Returns ptt_voice_service_capable of the first matching affiliation row, or 0 when none
     * matches, which makes the voice state 0 rather than 4.
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static int getAffGroupPttVoiceServiceFromGroupUri(@NonNull ContentResolver
            contentResolver, String affGrpUri) {
        int id = 0;
        try (Cursor cursor = contentResolver
                .query(Contract.GroupAffiliation.CONTENT_URI,
                        new String[]
                                {"ptt_voice_service_capable"},
                        "group_uri = ? ",
                        new String[]{affGrpUri}, null)) {
            if (cursor.moveToNext()) {
                id = cursor
                        .getInt(
                                cursor.getColumnIndex(
                                        "ptt_voice_service_capable"));
            }
        }
        return id;
    }

    /**
     * Uses the same gate as the voice state, plus the messaging_allowed setting, which defaults to
     * false; the result is only 0 or -1.
     */
    @SuppressFBWarnings("OPM_OVERLY_PERMISSIVE_METHOD")
    public static int getDefaultDataAffiliationState(@NonNull ContentResolver contentResolver,
            String affGrpUri, boolean groupEnabled, boolean isDataCapable,
            @NonNull GlobalSettings globalSettings, boolean isRegaDataCapable, String regaUri) {
        int dataAffState = -1;

        boolean isSelectedList = isGroupUriInSelectedGroupList(contentResolver,
                globalSettings.getString("entity_uri", ""),
                affGrpUri);
        String enterpriseAffiliation = globalSettings
                .getString("enterprise_affiliation", DISABLED_AFFILIATION);

        if (groupEnabled
                && isRegaDataCapable
                && isDataCapable
                && !TextUtils.isEmpty(affGrpUri)
                && (!isSelectedList
                || !TextUtils.isEmpty(regaUri)
                || !DISABLED_AFFILIATION.equals(enterpriseAffiliation))
                && globalSettings.getBoolean("messaging_allowed", false)) {
            dataAffState = 0;
        }

        return dataAffState;
    }

    /**
     * Two queries: the selected list id for the entity, then its group uris, checked for an exact
     * string match.
     */
    private static boolean isGroupUriInSelectedGroupList(@NonNull ContentResolver
            contentResolver, @NonNull String entityUri, @NonNull String grpUri) {
        long selListId = CreateAffGrpListUtils.findSelectedAffGrpList(contentResolver,
                entityUri);
        List<String> grpUriList = CreateAffGrpListUtils
                .getGroupUrisForAffiliationGroupList(contentResolver,
                        selListId);

        return grpUriList.contains(grpUri);
    }

    /**
     * Collects one group's capability flags and computes its default voice and data states,
     * returned as first and second of the pair.
     */
    private static Pair<Integer, Integer> getAffiliationStatesForGroup(ContentResolver cr,
            String grpUri, GlobalSettings globalSettings) {
        // These stay false when no group row matches, which makes both default states -1.
        boolean isGroupEnabled = false;
        boolean isVoiceCapable = false;
        boolean isDataCapable = false;
        try (Cursor cursor = cr.query(
                InternalContract.CsGroup.CONTENT_URI,
                new String[]{"*"},
                "uri = ? ",
                new String[]{grpUri}, null)) {

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    isDataCapable =
                            cursor.getInt(cursor
                                    .getColumnIndex("data_capable")) == 1;
                    isVoiceCapable =
                            cursor.getInt(cursor
                                    .getColumnIndex("voice_capable")) == 1;
                    isGroupEnabled = cursor.getInt(cursor.getColumnIndex(
                            "group_enabled")) == 1;
                }
            }
        }

        // With no rega row, or a null rega uri, both rega flags stay true and regaUri stays null,
        // so only the group's own flags and the other terms decide.
        String regaUri = null;
        boolean isRegaVoiceCapable = true;
        boolean isRegaDataCapable = true;

        try (Cursor cursor = cr.query(
                InternalContract.CsRega.CONTENT_URI,
                new String[]{"*"},
                "rega_group_uri = ? ",
                new String[]{grpUri}, null)) {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    regaUri = cursor.getString(cursor
                            .getColumnIndex("rega_group_uri"));
                    // Rega capability flags are read only when the row carries a non-null uri.
                    if (regaUri != null) {
                        isRegaDataCapable =
                                cursor.getInt(cursor
                                        .getColumnIndex("rega_data_capable")) == 1;
                        isRegaVoiceCapable =
                                cursor.getInt(cursor
                                        .getColumnIndex("rega_voice_capable")) == 1;
                    }
                }
            }
        }

        // The ptt voice service lookup runs as an argument, before the voice state is computed.
        int voiceAffiliationState = getDefaultVoiceAffiliationState(cr, grpUri, isGroupEnabled,
                isVoiceCapable, globalSettings, isRegaVoiceCapable, regaUri,
                getAffGroupPttVoiceServiceFromGroupUri(cr, grpUri));
        int dataAffiliationState = getDefaultDataAffiliationState(cr, grpUri, isGroupEnabled,
                isDataCapable, globalSettings, isRegaDataCapable, regaUri);

        return new Pair<Integer, Integer>(voiceAffiliationState, dataAffiliationState);
    }

    /**
     * Returns the number of UserCreated Affiliation Groups.
     */
    private static int getUserCreatedAffiliationGroupListCount(@NonNull Context context,
            @NonNull String userEntityUri) {
        // Counts matching rows via the cursor's row count; the cursor is used without a null
        // check.
        int listCount = 0;
        try (Cursor cursor = context.getContentResolver()
                .query(InternalContract.CsGroupAffiliationList.CONTENT_URI,
                        new String[]
                                {"_id"},
                        "user_entity_uri = ? AND "
                                + "auto_affiliation = 0 ",
                        new String[]{userEntityUri},
                        null)) {
            listCount = cursor
                    .getCount();
        }
        return listCount;
    }

    /**
     * Adds the ContentProviderOperation required to add the selected uris to
     * the selection list created by the first operation of the specified operations
     * list.
     */
    private static void addGroupAffiliationsToNewSelectionListForOperations(
            @NonNull Context context, @NonNull List<String> grpUriList,
            ArrayList<ContentProviderOperation> ops, @NonNull GlobalSettings globalSettings) {
        // Adds the do_not_notify query parameter to the affiliation insert uri for the provider to
        // read.
        Uri groupAffUri = InternalContract.CsGroupAffiliation.CONTENT_URI.buildUpon()
                .appendQueryParameter("do_not_notify", "1")
                .build();
        // A single query finds all already stored affiliations up front instead of one query per
        // uri.
        HashMap<String, Long> existingAffGrpMap = getExistingAffiliationGroups(context, grpUriList);
        // Order starts at 1 and rises only for groups that get rows, so uris A, B (no name) and C
        // get orders 1 and 2.
        int groupOrder = 1;

        // Every map row back-references operation 0, so the list insert must already be present.
        if (ops.isEmpty()) {
            throw new IllegalArgumentException("Empty ops list with invalid group list id");
        }

        for (String grpUri : grpUriList) {
            Long existingAffGrpId = existingAffGrpMap.get(grpUri);
            // States are computed for every uri but are used only when a new affiliation row is
            // inserted.
            Pair<Integer, Integer> affStates =
                    getAffiliationStatesForGroup(context
                            .getContentResolver(), grpUri, globalSettings);
            int voiceAffiliationState = affStates.first;
            int dataAffiliationState = affStates.second;
            String groupName = getGroupNameFromUri(context, grpUri);
            // An empty name, as when no group row matches the uri, skips that uri entirely.
            if (!StringUtils.isEmpty(groupName)) {
                Uri groupAffMapUri = InternalContract.CsGroupAffiliationMap.CONTENT_URI
                        .buildUpon()
                        .appendQueryParameter("do_not_notify", "1").build();

                // An existing affiliation is reused: only a map row linking its id to the new list
                // is added.
                if (existingAffGrpId != null && existingAffGrpId > 0) {
                    ops.add(ContentProviderOperation
                            .newInsert(groupAffMapUri)
                            .withValueBackReference("affiliation_list_id", 0)
                            .withValue("group_affiliation_id", existingAffGrpId)
                            .withValue("aff_list_group_order",
                                    groupOrder)
                            .build());
                } else {
                    // A new affiliation row is inserted first so the following map row can point
                    // at its result.
                    ops.add(ContentProviderOperation
                            .newInsert(groupAffUri)
                            .withValue("group_uri", grpUri)
                            .withValue("aff_grp_name",
                                    groupName)
                            .withValue("voice_affiliation_status",
                                    voiceAffiliationState)
                            .withValue("data_affiliation_status",
                                    dataAffiliationState)
                            .withValue("group_mode",
                                    0).build());
                    // ops.size() - 1 is evaluated before this add, so it points at the affiliation
                    // insert just added; with ops [list, affiliation] it is 1.
                    ops.add(ContentProviderOperation
                            .newInsert(groupAffMapUri)
                            .withValueBackReference("group_affiliation_id", ops.size() - 1)
                            .withValueBackReference("affiliation_list_id", 0)
                            .withValue("aff_list_group_order",
                                    groupOrder)
                            .build());
                }
                groupOrder++;
            }
        }
    }
}

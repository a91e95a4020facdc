package com.zalvidor.cs.content;

import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines the content URI for Converged Services content provider used for storing contact information.
 */
@SuppressWarnings("WeakerAccess")
public final class Contract {

    /**
     * The authority for the contacts provider.
     */
    public static final String AUTHORITY = "com.zalvidor.cs.provider";

    /**
     * Broadcast action sent when a synchronization has completed.
     */
    public static final String ACTION_SYNC_COMPLETE = "com.zalvidor.cs.action.SYNC_COMPLETE";

    /**
     * Convenience definition for URI.
     */
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * No instances; Contract only holds constants, column names and nested table definitions.
     */
    private Contract() {
    }

    /**
     * The synchronization state of a resource.
     */
    @IntDef({STATE_SYNCHRONIZED, STATE_ADD_PENDING, STATE_UPDATE_PENDING, STATE_DELETE_PENDING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncState {
    }

    /**
     * The resource is synchronized.
     */
    public static final int STATE_SYNCHRONIZED = 0;

    /**
     * The resource waits to be added.
     */
    public static final int STATE_ADD_PENDING = 1;

    /**
     * The resource waits to be updated.
     */
    public static final int STATE_UPDATE_PENDING = 2;

    /**
     * The resource waits to be deleted.
     */
    public static final int STATE_DELETE_PENDING = 3;

    /**
     * All metadata that will be synced for a contact.
     */
    public interface BaseContactColumns extends BaseColumns {

        // <p>
        // Type: TEXT
        // </p>
        String DISPLAY_NAME = "display_name";

        /**
         * The name of the organization that the contact belongs to.
         * <p/>
         * <p>
         * Members of this column are TEXT.
         * </p>
         */
        String ORGANIZATION_NAME = "organization_name";

        /**
         * The domain of the organization that the contact belongs to.
         * <p/>
         * <p>
         * Members of this column are TEXT.
         * </p>
         */
        String ORGANIZATION_DOMAIN = "organization_domain";
        
       /**
         * The CKR of the resource.
         * <p/>
         * <p>
         * Members of this column are TEXT.
         * </p>
         */
        String CKR = "ckr";

        /**
         * SCIM id of this resource.
         */
        String RESOURCE_ID = "scim_id";

        /**
         * Pattern for the timestamp text stored in CREATION_TIME and LAST_MODIFIED_TIME, with a
         * literal 'Z' suffix.
         */
        @Deprecated
        String TIME_FORMAT_PATTERN = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'";

        /**
         * The timestamp of the time the resource was created.
         * <p/>
         * <p>
         * The timestamp is in UTC diff from UTC (ISO_8601 format), e.g. "2003-01-01T12:00:00.000Z".
         * </p>
         */
        String CREATION_TIME = "scim_created";

        /**
         * The timestamp of the time the resource was last modified.
         * <p/>
         * <p>
         * The timestamp is in UTC diff from UTC (ISO_8601 format), e.g. "2003-01-01T12:00:00.000Z".
         * </p>
         */
        String LAST_MODIFIED_TIME = "scim_last_modified";

        /**
         * The url of the server-side resource the resource is located.
         */
        String LOCATION = "scim_location";

        /**
         * The version of the resource.
         */
        String VERSION = "scim_version";

        /**
         * The additional attributes that is to spec or is not supported by the spec.
         */
        String ATTRIBUTES = "scim_attributes";

        /**
         * The synchronization state of this resource.
         */
        String RESOURCE_SYNC_STATE = "res_sync_state";

        /**
         * A combination of bit flags those values represents whether the resource is:
         * <p>
         * {@link #ENTERPRISE_RESOURCE} a subscriber resource.
         * <p>
         * {@link #PERSONAL_RESOURCE} a personal resource.
         * <p>
         * {@link #ROLE_RESOURCE} a role resource.
         * </p>
         */
        // <p>
        // Type: INTEGER
        // </p>
        String RESOURCE_TYPE = "cab_endpoint_type";

        /**
         * The value in {@link #RESOURCE_TYPE} if the resource is a Enterprise resource.
         */
        int ENTERPRISE_RESOURCE = 1;

        /**
         * The value in {@link #RESOURCE_TYPE} if the resource is a role resource.
         */
        int ROLE_RESOURCE = 2;

        /**
         * The value in {@link #RESOURCE_TYPE} if the resource is a personal resource.
         */
        int PERSONAL_RESOURCE = 4;
    }

    /**
     * A contact service resource.
     */
    public interface Contact extends BaseContactColumns {
        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "contacts");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.contacts";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.contacts";

        /**
         * SCIM id belonging solely to a user venue. Eg. Employee ID.
         * <p/>
         * <p>
         * Numeric value of type TEXT
         * </p>
         */
        String SERVICE_ID = "service_id";

        /**
         * The contact's family name which may be null.
         * <p/>
         * <p>
         * Text value of type TEXT
         * </p>
         */
        String FAMILY_NAME = "family_name";

        /**
         * The contact's given name which may be null.
         * <p/>
         * <p>
         * Text value of type TEXT
         * </p>
         */
        String GIVEN_NAME = "given_name";

        /**
         * The member's ufmi in the contact. can be null.
         * <p/>
         * <p>
         * Text value of type TEXT
         * </p>
         */
        String UFMI = "ufmi";

        /**
         * The member's URI in the contact.
         * <p/>
         * <p>
         * Text value, MCPTTID of type TEXT
         * </p>
         */
        String IMW_URI = "imw_uri";

        /**
         * Whether this contact supports online status notification.
         * <p/>
         * <p>
         * Boolean value of type INTEGER
         * </p>
         */
        String PRESENCE_CAPABLE = "presence_capable";

        /**
         * Whether this member is MCPTT capable in the contact.
         * <p/>
         * <p>
         * Boolean value of type INTEGER
         * </p>
         */
        String PTT_CAPABLE = "ptt_capable";

        /**
         * Whether the contact is available for MCPTT service or not.
         */
        String PTT_AVAILABLE = "ptt_available";

        /**
         * Whether the contact is available for messaging service or not.
         */
        String MSG_AVAILABLE = "msg_available";

        /**
         * Latitude of a contact location.
         * <p>
         * Text containing latitude from and including -90.0 to and including +90.0
         * </p>
         */
        String LATITUDE = "latitude";

        /**
         * Longitude of a contact location.
         * <p>
         * Text containing longitude from and including -180.0 to and including +180.0
         * </p>
         */
        String LONGITUDE = "longitude";

        /**
         * The contact's email address, may be null.
         * <p/>
         * <p>
         * Text value of type TEXT
         * </p>
         */
        String EMAIL_ADDRESS = "email_address";

        /**
         * The contact's email address type, may be null.
         * <p/>
         * <p>
         * Text value of type TEXT
         * </p>
         */
        String EMAIL_TYPE = "email_type";

        /**
         * The contact's phone number, may be null.
         * <p/>
         * <p>
         * Text value of type TEXT
         * </p>
         */
        String PHONE_NUMBER = "phone_number";

        /**
         * The contact's phone type, may be null.
         * <p/>
         * <p>
         * Text value of type TEXT
         * </p>
         */
        String PHONE_TYPE = "phone_type";

        /**
         * The contact's presence status.
         * <p>
         * Integer value, one of the {@link PresenceStatus} values.
         * </p>
         */
        String PRESENCE_STATUS = "presence_status";

        /**
         * The contact's talker id an individual call request may be associated with.
         * <p>
         * String value
         * </p>
         */
        String UFMI_TALKER_ID = "ufmi_talker_id";

        /**
         * Internal data used by the synchronization mechanism.
         * This column is not required on read and must not be changed otherwise.
         */
        String INTERNAL_ID = "internal_id";
    }

    /**
     * A presence service contact (availability) status.
     */
    @IntDef({
            // UPDATING is 4 rather than 3, so these values do not run consecutively; code must not
            // index arrays by them.
            CONTACT_STATUS_UNKNOWN, CONTACT_STATUS_AVAILABLE, CONTACT_STATUS_BUSY,
            CONTACT_STATUS_UPDATING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PresenceStatus {
    }

    /**
     * The contact's status is unknown.
     */
    public static final int CONTACT_STATUS_UNKNOWN = 0;

    /**
     * The contact is available and free.
     */
    public static final int CONTACT_STATUS_AVAILABLE = 1;

    /**
     * The contact's status is occupied.
     */
    public static final int CONTACT_STATUS_BUSY = 2;

    /**
     * The contact's status is being updated.
     */
    public static final int CONTACT_STATUS_UPDATING = 4;

    /**
     * Converts a contact status value into the corresponding {@link PresenceStatus} identifier.
     * Unrecognized values resolve to {@link #CONTACT_STATUS_UNKNOWN}.
     *
     * @param status the status to be converted
     * @return the identifier which has been resolved
     */
    @PresenceStatus
    public static int resolveStatus(int status) {
        // Literal cases mirror the constant values; a constant that changes must be changed here
        // too.
        @PresenceStatus int result;
        // Anything else, including 3, 0 and negative values, maps to UNKNOWN.
        switch (status) {
            case 1:
                result = CONTACT_STATUS_AVAILABLE;
                break;
            case 2:
                result = CONTACT_STATUS_BUSY;
                break;
            case 4:
                result = CONTACT_STATUS_UPDATING;
                break;
            default:
                result = CONTACT_STATUS_UNKNOWN;
        }
        return result;
    }

    /**
     * A group service resource.
     */
    public interface Group extends BaseContactColumns {
        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "groups");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.groups";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.groups";

        /**
         * The groups type. Textual description.
         * <p/>
         * <p>
         * Type: TEXT
         * </p>
         */
        String TYPE = "type";

        /**
         * The groups group ID. Textual description.
         * <p/>
         * <p>
         * Type: TEXT
         * </p>
         */
        String GROUP_ID = "group_id";

        /**
         * The groups uri. Textual description.
         * <p/>
         * <p>
         * Type: TEXT
         * </p>
         */
        String URI = "uri";

        /**
         * Whether the group supports voice call.
         * <p/>
         * <p>
         * Value is an integer, where {@code 1} for supported and {@code 0} for unsupported.
         * </p>
         */
        String VOICE_CAPABLE = "voice_capable";
        
        /**
         * Whether the group supports data call.
         * <p/>
         * <p>
         * Value is an integer, where {@code 1} for supported and {@code 0} for unsupported.
         * </p>
         */
        String DATA_CAPABLE = "data_capable";

        /**
         * The time of the last membership sync of the group.
         * This is an internal column for the converged service client and shall not bu used by third party apps.
         */
        String MEMBER_SYNC_TIME = "member_sync_time";

        /**
         * Describes if the group is currently enabled, 1 for True and 0 for
         * false
         * <p/>
         * <p>
         * Type: INTEGER
         * </p>
         */
        String GROUP_ENABLED = "group_enabled";

        /**
         * Describes the name format of the group.
         */
        String DISPLAY_NAME_FORMATTED = "display_name_formatted";
    }

    /**
     * Groups joined with their service specific attributes.
     */
    public interface AllGroupAttributes extends Group, Rega, Dactg {
        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "allGroupAttributes");

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.allGroupAttributes";

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.allGroupAttributes";
    }

    /**
     * Primary contact table for managing the status of group members.
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    public interface GroupMembers extends BaseColumns {
        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "groupMembers");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.groupMembers";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.groupMembers";

        /**
         * Contains the most up to date status of group member sync, retrieved by querying the service directly.
         * This enables the concurrent execution of call & data processing.
         * This is an internal column for the converged service client and shall not bu used by third party apps.
         * <p/>
         * Allowed values are: {@link SyncState}.
         * <p/>
         * Can be null.
         * <p>
         * Type: INTEGER
         * </p>
         */
        String MEMBER_SYNC_STATE = "member_sync_state";

        /**
         * The member urI of the group member.
         * <p/>
         * Will be injected by the client, the provider itself can't provide a useful filled value here.
         * <p/>
         * <p>
         * Type: TEXT
         * </p>
         */
        String MEMBER_URI = "member_imw_uri";

        /**
         * The member display name of the group member.
         * <p/>
         * Will be injected by the client, the provider itself can't provide a useful filled value here.
         * <p/>
         * <p>
         * Type: TEXT
         * </p>
         */
        String MEMBER_DISPLAY_NAME = "member_display_name";

        /**
         * The id of the member.
         * <p/>
         * <p>
         * Type: TEXT
         * </p>
         */
        String MEMBER_ID = "member_id";

        /**
         * The group ID this status belongs to, foreign key.
         * <p/>
         * <p>
         * Type: INTEGER (long)
         * </p>
         */
        String GROUP_ID = "group_id";

        /**
         * The member's foreign key targeting the contact for this entry.
         * <p/>
         * <p>
         * Type: INTEGER (long)
         * </p>
         */
        String CONTACT_ID = "contact_id";
    }

    /**
     * Listed contacts as provided by the groups overview extension.
     */
    public interface GroupContacts extends Contact {
        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "groupContacts");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.groupContacts";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.groupContacts";

        /**
         * Contains the most up to date status of group member sync, retrieved by querying the service directly.
         * This enables the concurrent execution of call & data processing.
         * This is an internal column for the converged service client and shall not bu used by third party apps.
         * <p/>
         * Allowed values are: {@link SyncState}.
         * <p/>
         * Can be null.
         * <p>
         * Type: INTEGER
         * </p>
         */
        String MEMBER_SYNC_STATE = "member_sync_state";

        /**
         * The group ID this entry belongs to.
         */
        String GROUP_ID = "group_id";

        /**
         * The member's foreign key targeting the contact for this entry.
         * <p/>
         * <p>
         * Type: INTEGER (long)
         * </p>
         */
        String CONTACT_ID = "contact_id";
    }

    /**
     * Represents the affiliation status of a group.
     */
    // IMPLEMENTATION NOTES: DO NOT MACHT THE VALUES TO THE INDEX OF THE ARRAYS!
    @SuppressWarnings("DeprecatedIsStillUsed")
    public interface GroupAffiliation extends BaseColumns, GroupModeDef {
        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "groupAffiliations");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.groupAffiliations";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.groupAffiliations";

        /**
         * The group uri this status belongs to.
         * {@link Group#URI} attribute of the group.
         * <p/>
         * <p>
         * Type: TEXT
         * </p>
         */
        String GROUP_URI = "group_uri";

        /**
         * The affiliation status of this group for voice operations.
         * handled affiliation status:
         * {@link #STATE_NOT_AFFILIATED}, {@link #STATE_AFFILIATED},
         * {@link #STATE_AFFILIATION_PENDING}, {@link #STATE_DEAFFILIATION_PENDING},
         * {@link #STATE_DISABLED}
         *
         * <p>
         * Type: INTEGER (int)
         * </p>
         */
        String VOICE_AFFILIATION_STATUS = "voice_affiliation_status";

        /**
         * The affiliation status of this group for data operations.
         * handled affiliation status:
         * {@link #STATE_NOT_AFFILIATED}, {@link #STATE_AFFILIATED},
         * {@link #STATE_AFFILIATION_PENDING}, {@link #STATE_DEAFFILIATION_PENDING},
         * {@link #STATE_DISABLED}
         *
         * <p>
         * Type: INTEGER (int)
         * </p>
         */
        String DATA_AFFILIATION_STATUS = "data_affiliation_status";

        /**
         * This group is not affiliated and so not available.
         */
        int STATE_NOT_AFFILIATED = 0;
        /**
         * This group is affiliated, hence available.
         */
        int STATE_AFFILIATED = 1;
        /**
         * This group can't be used at the moment but affiliation is pending.
         */
        int STATE_AFFILIATION_PENDING = 2;
        /**
         * This group can't be used at the moment but de-affiliation is pending.
         */
        int STATE_DEAFFILIATION_PENDING = 3;
        /**
         * This group can not be affiliated to at this time.
         */
        int STATE_DISABLED = 4;
        /**
         * The groups availability could not be reported by the client at this time.
         */
        int STATE_NOT_AVAILABLE = -1;

        /**
         * NOT_AVAILABLE (-1) is a valid status even though the column comments list only the other
         * five.
         */
        @IntDef({STATE_NOT_AFFILIATED, STATE_AFFILIATED, STATE_AFFILIATION_PENDING, STATE_DEAFFILIATION_PENDING, STATE_DISABLED, STATE_NOT_AVAILABLE })
        @Retention(RetentionPolicy.SOURCE)
        @interface AffiliationStatus {
        }

        /**
         * The mode this group is currently affiliated to.
         * handled affiliation modes:
         * {@link #MODE_ACTIVE}, {@link #MODE_MONITOR}
         * <p>
         * Type: INTEGER (int)
         * </p>
         */
        String MODE = "group_mode";

        /**
         * The group is MCPTT voice service capable.
         *
         * @see #VOICE_SERVICE
         */
        int VOICE_ENABLED = 0;

        /**
         * The group is not MCPTT voice service capable.
         *
         * @see #VOICE_SERVICE
         */
        int VOICE_DISABLED = -1;

        /**
         * Enabled is 0 and disabled is -1, the reverse of the 1/0 booleans used by the other
         * capability columns.
         */
        @IntDef({VOICE_ENABLED, VOICE_DISABLED })
        @Retention(RetentionPolicy.SOURCE)
        @interface GroupAffVoiceService {
        }

        /**
         * The current MCPTT voice service capability of this group.
         *
         * <p>
         * Type: INTEGER (int)
         * </p>
         *
         * @see #VOICE_ENABLED
         * @see #VOICE_DISABLED
         */
        String VOICE_SERVICE = "ptt_voice_service_capable";
    }

    /**
     * A group service user configuration item.
     */
    public interface AppConfig {

        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "appConfig");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.appConfig";

        /**
         * The id of the application the configuration item belongs to.
         */
        String APP_ID = "app_id";

        /**
         * The id of the application server the configuration item belongs to.
         */
        String APP_SERVER_ID = "app_server_id";

        /**
         * The name of a configuration item.
         * <p/>
         * <p>
         * Type: TEXT
         * </p>
         */
        String KEY = "key";

        /**
         * The value for a group configuration item.
         * <p/>
         * <p>
         * Type: TEXT
         * </p>
         */
        String VALUE = "value";
    }

    /**
     * Groups joined with their affiliation status and service specific attributes.
     */
    public interface GroupAffiliationList extends Group, Rega, GroupAffiliation, Dactg {

        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "groupAffiliationLists");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.groupAffiliationLists";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.groupAffiliationLists";

        /**
         * The order of the group within the affiliation list.
         */
        String GROUP_ORDER = "aff_list_group_order";
    }

    /**
     * Provider used to resolve package names.
     */
    public interface Package {

        /**
         * The content:// style URI for this provider.
         */
        Uri CONTENT_URI = Uri.parse("content://com.zalvidor.cs.provider.package/");

        /**
         * The provider method returning the package name.
         */
        String GET_PACKAGE_NAME_METHOD = "getPackageName";

        /**
         * The extra holding the package name.
         */
        String EXTRA_PACKAGE_NAME = "packageName";
    }

    /**
     * A pre-defined message.
     */
    public interface PreDefMessage extends BaseColumns {

        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "preDefMessage");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.preDefMessage";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.preDefMessage";

        /**
         * Identifier of a pre-defined message; PreDefMessageTarget.PDM_ID and Policy.PDM_ID refer
         * to it.
         */
        String PDM_ID = "pdm_id";

        /**
         * Identifier of the set the message belongs to.
         */
        String PDM_SET_ID = "pdm_set_id";

        /**
         * Value column of a pre-defined message.
         */
        String PDM_VALUE = "pdm_value";

        /**
         * Text of a pre-defined message.
         */
        String PDM_TEXT = "pdm_text";

        /**
         * Label of the hot key for the message.
         */
        String HOT_KEY_LABEL = "hot_key_label";
    }

    /**
     * A target of a pre-defined message.
     */
    public interface PreDefMessageTarget extends BaseColumns {

        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "preDefMessageTarget");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.preDefMessageTarget";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.preDefMessageTarget";

        /**
         * Column named "imw_uri", the same name as Contact.IMW_URI.
         */
        String IMW_URI = "imw_uri";

        /**
         * Links this target row to PreDefMessage.PDM_ID.
         */
        String PDM_ID = "pdm_id";
    }

    /**
     * A policy.
     */
    public interface Policy extends BaseColumns {

        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "policies");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.policies";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.policies";

        /**
         * The policy ID identifying individual policies in the table.
         */
        String POLICY_ID = "policy_id";

        /**
         * The policy set ID.
         */
        String POLICY_SET_ID = "policy_set_id";

        /**
         * Method invoked when the condition is fulfilled.
         */
        String POLICY_ACTION = "policy_action";

        /**
         * Type of the condition.
         */
        String POLICY_TRIGGER = "policy_trigger";

        /**
         * Value used for the condition.
         */
        String POLICY_VALUE = "policy_value";

        /**
         * Link to a pre-defined message in the {@link PreDefMessage} table.
         */
        String PDM_ID = "policy_pdm_id";

        /**
         * Prefixed with "policy_" so it does not clash with Contact.LATITUDE in joins.
         */
        String LATITUDE = "policy_latitude";

        /**
         * Prefixed with "policy_" so it does not clash with Contact.LONGITUDE in joins.
         */
        String LONGITUDE = "policy_longitude";

        /**
         * Radius used together with the policy latitude and longitude.
         */
        String RADIUS = "policy_radius";
    }

    /**
     * Represents the policy target.
     */
    public interface PolicyTarget extends BaseColumns {

        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "policyTargets");

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.policyTargets";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.policyTargets";

        /**
         * Reference to the policy within the {@link Policy} table.
         */
        String POLICY_ID = "target_policy_id";

        /**
         * The reference to a target represented by a URI.
         */
        String ENTITY_URI = "target_entity_uri";

        /**
         * Optional query parameter to fetch policies by target (rowId).
         */
        String POLICY_ROW_ID_QUERY_PARAM = "policy_row_id";
    }

    /**
     * Configuration of all indicators within the implementation of the PTT client.
     */
    public interface Indicators extends BaseColumns {

        /**
         * The content:// style URI for this table.
         */
        Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "indicators");

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single resource.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.zalvidor.cs.provider.indicators";

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.zalvidor.cs.provider.indicators";

        /**
         * The indicator.
         */
        String INDICATOR = "indicator";

        /**
         * Whether the indicator can be configured by the user.
         */
        String CONFIGURABLE_INDICATOR = "configurable";

        /**
         * Whether the indicator shall be communicated audibly.
         */
        String AUDIBLE = "audible";
        /**
         * Whether the indicator shall be communicated by haptic response.
         */
        String HAPTIC = "haptic";
        /**
         * Whether the indicator shall be communicated in a visual manner.
         */
        String VISUAL = "visual";

        /**
         * The id of the application.
         */
        String APP_ID = "app_id";
    }

    /**
     * Modes used with several tables and columns in the database.
     */
    @SuppressWarnings("WeakerAccess")
    private interface GroupModeDef {

        /**
         * The group is monitored.
         */
        int MODE_MONITOR = 0;

        /**
         * The group is active.
         */
        int MODE_ACTIVE = 1;

        /**
         * Source-only retention; MODE_MONITOR is 0, so an unset integer column reads as monitor.
         */
        @IntDef({ MODE_MONITOR, MODE_ACTIVE })
        @Retention(RetentionPolicy.SOURCE)
        @interface GroupMode {
        }
    }

    /**
     * Provides requirement attributes for a service specific directory access.
     */
    // IMPLEMENTATION NOTES: Sub schema directly corresponds to directly supported service, do not mix it up with SCIM schemes!
    public interface Dactg extends BaseColumns, GroupModeDef {

        /**
         * The uri of the group.
         */
        String DACTG_URI = "dactg_group_uri";

        /**
         * The mode this group is currently affiliated to.
         * handled affiliation modes:
         * {@link #MODE_ACTIVE}, {@link #MODE_MONITOR}
         * <p>
         * Type: INTEGER (int)
         * </p>
         */
        String DACTG_MODE = "dactg_mode";
    }

    /**
     * Requires an explicit group registration using the RegA mechanism.
     */
    // IMPLEMENTATION NOTES: Sub schema directly corresponds to directly supported service, do not mix it up with SCIM schemes!
    public interface Rega extends BaseColumns, GroupModeDef {

        /**
         * The uri of the group.
         */
        String REGA_URI = "rega_group_uri";

        /**
         * The mode this group is currently affiliated to.
         * handled affiliation modes:
         * {@link #MODE_ACTIVE}, {@link #MODE_MONITOR}
         * <p>
         * Type: INTEGER (int)
         * </p>
         */
        String REGA_MODE = "rega_mode";

        /**
         * The current rega voice capability of this group.
         */
        String REGA_VOICE_CAPABLE = "rega_voice_capable";

        /**
         * The current rega data capability of this group.
         */
        String REGA_DATA_CAPABLE = "rega_data_capable";
    }
}

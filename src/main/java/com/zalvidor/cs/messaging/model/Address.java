package com.zalvidor.cs.messaging.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvidor.cs.internal.messaging.model.address.AddressAdHocGroup;
import com.zalvidor.cs.internal.messaging.model.address.format.AbstractAddressFormats;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * This defines a destination of a message or a sender of a message as needed by the API.
 * This address can either be a direct user address or a group address.
 * <p>
 * An address is made of a set of fields values, parsed either from a JID or from a UnsId representation.
 * </p>
 */
public abstract class Address implements Parcelable {

    /**
     * User address.
     */
    public static final int TYPE_USER = 0;

    /**
     * Static group.
     */
    public static final int TYPE_STATIC_GROUP = 1;

    /**
     * Application group.
     */
    public static final int TYPE_APPLICATION_GROUP = 2;

    /**
     * Astro TG
     */
    public static final int TYPE_ASTRO_TG = 3;

    /**
     * Astro Site Group
     */
    public static final int TYPE_ASTRO_SITE_GROUP = 4;

    /**
     * Astro Device
     */
    public static final int TYPE_ASTRO_DEVICE = 5;

    /**
     * Tetra TG
     */
    public static final int TYPE_TETRA_TG = 6;

    /**
     * Tetra Site Group
     */
    public static final int TYPE_TETRA_SITE_GROUP = 7;

    /**
     * Tetra Device
     */
    public static final int TYPE_TETRA_DEVICE = 8;

    /**
     * Undefined type.
     */
    public static final int TYPE_UNDEFINED = 9;

    /**
     * An Ad Hoc Group of Addresses
     */
    public static final int TYPE_AD_HOC_GROUP = 10;

    /**
     * Application User
     */
    public static final int TYPE_APPLICATION_USER = 11;

    /**
     * Marks an int as one of the address types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    private Map<String, String> mAddressFieldsValues;
    private boolean mIgnored;

    /**
     * Creates an address with a given address.
     * Depending on the type address you put, you need have a set of coherent fields values.
     *
     * @param address    the instant messaging address of the address. It can either a JID or a UnsId address.
     * @param useJidType true if the address uses a JID format, false if it uses a UnsId format.
     */
    public Address(String address, boolean useJidType) {
        this(address, useJidType, null);
    }

    /**
     * Creates an address with a given address.
     * Depending on the type address you put, you need have a set of coherent fields values.
     *
     * @param address    the instant messaging address of the address. It can either a JID or a UnsId address.
     * @param useJidType true if the address uses a JID format, false if it uses a UnsId format.
     * @param domain     the domain
     */
    public Address(String address, boolean useJidType, String domain) {
        // The abstract getFormats() is called here, during construction, before any subclass
        // constructor body runs. It must not depend on subclass fields.
        if (useJidType) {
            setAddressUsingJidFormat(address);
        } else {
            setAddressUsingUnsIdFormat(address);
        }

        // The domain is stored after parsing, so it replaces any domain the parser put in the map.
        // This throws if the parser returned null.
        if (domain != null) {
            mAddressFieldsValues.put(AbstractAddressFormats.AGENCY_DOMAIN_NAME_FIELD, domain);
        }
    }

    /**
     * Leaves the field map null. getDomain, getFieldValue and equals all handle a null map.
     */
    protected Address() {
    }

    /**
     * Returns the address' format of the current address.
     *
     * @return the all format of the address.
     */
    public abstract AbstractAddressFormats getFormats();

    /**
     * Returns the name if present. If not present, null is returned.
     * This is the value of the field {@link #getUserNameField()}.
     * The result of this method is to be considered as the identity name.
     *
     * @return name, null if not present.
     */
    public abstract String getUserName();

    /**
     * Returns the field name of getUserName()
     *
     * @return field name from types it is dependent from. See each implementation for more details.
     */
    public abstract String getUserNameField();

    /**
     * Sets if this address is ignored.
     *
     * @param ignore true if this address is ignored, false otherwise.
     */
    public void setAddressIgnored(boolean ignore) {
        mIgnored = ignore;
    }

    /**
     * Returns the ignore status.
     */
    public boolean isIgnored() {
        return mIgnored;
    }

    /**
     * The domain of the agency.
     *
     * @return the domain where the address belongs to, null if not specified.
     */
    public String getDomain() {
        if (null == mAddressFieldsValues) {
            return null;
        }
        return mAddressFieldsValues.get(AbstractAddressFormats.AGENCY_DOMAIN_NAME_FIELD);
    }

    /**
     * Returns the requested field from the address.
     *
     * @param fieldName the name of the requested field.
     * @return the value of the field, null if not present or invalid name.
     */
    public String getFieldValue(String fieldName) {
        if (null == mAddressFieldsValues) {
            return null;
        }
        return mAddressFieldsValues.get(fieldName);
    }

    /**
     * Returns all the fields of the address.
     *
     * @return all fields received at construction time.
     */
    public Map<String, String> getFieldsValues() {
        // Returns the internal map itself, so a caller that changes it changes this address.
        return mAddressFieldsValues;
    }

    /**
     * Returns the values of this address to be inserted into a content provider.
     *
     * @return ContentValues object.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("address_type", getAddressType());
        // The JID is stored with the escaping already applied, as getMessagingJid returns it.
        cv.put("jid_address", getMessagingJid());
        // ContentValues stores the boolean here, while the parcel stores 1 or 0.
        cv.put("ignored", mIgnored);
        return cv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is the type int, then the JID string, then the ignored flag as 1 or 0.
        // CREATOR reads it back in exactly this order.
        dest.writeInt(getAddressType());
        dest.writeString(getMessagingJid());
        dest.writeInt(mIgnored ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        // Validate the object
        if (o == null) {
            return false;
        }

        // Identical address objects
        if (this == o) {
            return true;
        }

        // Other object must be an address
        if (Address.class.isAssignableFrom(o.getClass()) == false) {
            return false;
        }

        Address address = (Address) o;

        // AddressTypes different
        if (address.getAddressType() != getAddressType()) {
            return false;
        }

        if ((mAddressFieldsValues != null) && (address.mAddressFieldsValues != null)) {
            // Check if Domain is defined in either Address
            String domain = AbstractAddressFormats.AGENCY_DOMAIN_NAME_FIELD;
            boolean hasDomain = mAddressFieldsValues.keySet().contains(domain);
            boolean otherHasDomain = address.mAddressFieldsValues.keySet().contains(domain);

            // Works on a copy so the domain can be added to or removed from this side only for the
            // comparison. This address's own map is never changed by equals.
            Map<String, String> fieldsValues = new HashMap<>(mAddressFieldsValues);

            // An address with no domain matches the same address with a domain. For example, a map
            // without the domain field compared to one that has it gets the other side's domain
            // copied in, so that field compares equal.
            dontCompareDomainsIfMissing(fieldsValues, address, hasDomain, otherHasDomain);

            // The size check is what makes the loop below complete. The loop skips keys missing
            // from the other map, so without this check a subset of fields would count as equal.
            if (fieldsValues.keySet().size() != address.mAddressFieldsValues.keySet().size()) {
                return false;
            }

            for (Map.Entry<String, String> entry : fieldsValues.entrySet()) {
                if (address.mAddressFieldsValues.containsKey(entry.getKey())) {
                    CharSequence seq = address.mAddressFieldsValues.get(entry.getKey());
                    // Field values compare without regard to case. A null value on either side
                    // makes the addresses unequal, even when both are null.
                    if (equalsIgnoreCase(entry.getValue(), seq) == false) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            // Two addresses with no parsed fields are equal when their types match. One with
            // fields and one without are never equal.
            return (mAddressFieldsValues == null) && (address.mAddressFieldsValues == null);
        }
    }

    @Override
    public int hashCode() {
        // Hashes only what equals always compares: the type, and the field values other than the
        // domain, folded the way equalsIgnoreCase folds each character.
        int hash = getAddressType();
        if (mAddressFieldsValues != null) {
            for (Map.Entry<String, String> entry : mAddressFieldsValues.entrySet()) {
                if (!AbstractAddressFormats.AGENCY_DOMAIN_NAME_FIELD.equals(entry.getKey()) && entry.getValue() != null) {
                    hash += entry.getValue().codePoints().map(c -> Character.toLowerCase(Character.toUpperCase(c))).reduce(0, (h, c) -> 31 * h + c);
                }
            }
        }
        return hash;
    }

    /**
     * Returns the type of this address, as given by its formats.
     *
     * @return the address type.
     */
    @Type
    public int getAddressType() {
        return getFormats().addressType();
    }

    /**
     * Determines whether this address is a single address.
     * A single address is one which can be contacted directly and only by this entity.
     *
     * @return true if this is a single address contactable, false otherwise.
     */
    public boolean isSingleAddress() {
        // A single address is a user, an Astro device or an application user. TYPE_TETRA_DEVICE is
        // not counted here.
        return TYPE_USER == getAddressType() || TYPE_ASTRO_DEVICE == getAddressType() || TYPE_APPLICATION_USER == getAddressType();
    }

    /**
     * Determines whether this address is a message group address.
     * If this method returns true, then this address can be construed as a list of single addresses.
     *
     * @return true if this is a group address.
     */
    public boolean isGroup() {
        return isGroup(getAddressType());
    }

    /**
     * Determines whether this address is a application group address.
     * If this method returns true, then this address can be construed as a list of application user addresses.
     *
     * @return true if this is an application group address.
     */
    public boolean isApplicationGroup() {
        return isApplicationGroup(getAddressType());
    }

    /**
     * Returns whether the object is an AdHoc Address which is a group of other addresses
     *
     * @return true if it is adHoc address.
     */
    public boolean isAdHocAddress() {
        return TYPE_AD_HOC_GROUP == getAddressType();
    }

    /**
     * Applies the JID escaping which replace single quotes by their ascii counterpart \27 (')
     *
     * @param jidAddressToEscape the jid address to apply escaping to. This may be null.
     * @return the jid address that get the escaping applied, or null if the provided address was null.
     * If the provided address was without single quote, it is returned as it was.
     */
    public static String applyJidEscapingToJidAddress(String jidAddressToEscape) {
        // Every single quote becomes the four characters \27. For example, o'neil becomes
        // o\27neil.
        return null != jidAddressToEscape ? jidAddressToEscape.replace("\'", "\\27") : null;
    }

    /**
     * Returns the JID of this address.
     *
     * @return JID, null for invalid JID.
     */
    public String getMessagingJid() {
        String jid = getFormats().getJidAddressFormat().getAddressToStringBuilder().buildFromValues(mAddressFieldsValues);
        return applyJidEscapingToJidAddress(jid);
    }

    /**
     * Returns the JID of the sub address starting at the provided field.
     * Please note, the provided field must be in the type of this address.
     *
     * @param jidFieldName the field name from which this address is a sub address of.
     * @return the escaped sub address JID.
     */
    public String getSubJidString(final String jidFieldName) {
        // The JID is built only from the given field onward, then escaped the same way as the full
        // JID.
        final String jid = getFormats().getJidAddressFormat().getAddressToStringBuilder().buildSubAddress(mAddressFieldsValues, jidFieldName);
        return applyJidEscapingToJidAddress(jid);
    }

    /**
     * Returns the UnsId representation of the address.
     *
     * @return the id address of the address, null if there is invalid fields.
     */
    public String getMessagingUnsId() {
        // Unlike the JID form, the UnsId form is returned without escaping.
        return getFormats().getUnsIdAddressFormat().getAddressToStringBuilder().buildFromValues(mAddressFieldsValues);
    }

    /**
     * Sets the Addresses fields values from the UnsId representation.
     *
     * @param subscriberId the ID of the address being set.
     */
    protected void setAddressUsingUnsIdFormat(String subscriberId) {
        mAddressFieldsValues = getFormats().getUnsIdAddressFormat().getParser().getFieldsValues(subscriberId);
    }

    /**
     * Sets the Addresses fields values from the JID representation.
     *
     * @param address The JID of the address
     */
    private void setAddressUsingJidFormat(String address) {
        mAddressFieldsValues = getFormats().getJidAddressFormat().getParser().getFieldsValues(address);
    }

    /**
     * Validates the addresses respecting their existing/non-existing domains
     *
     * @param addressToComplete             First address to complete
     * @param original                      address to verify
     * @param addressToCompleteHasADomain   true if the addressToComplete holds a domain, false otherwise
     * @param verifiedAddressHasADomain boolean, true if the address to verify contains a domain, false otherwise
     */
    private void dontCompareDomainsIfMissing(Map<String, String> addressToComplete, Address original, boolean addressToCompleteHasADomain, boolean verifiedAddressHasADomain) {
        String domain = AbstractAddressFormats.AGENCY_DOMAIN_NAME_FIELD;

        // Only one side lacking the domain is adjusted. When both sides have it, or neither does,
        // the map is left alone.
        if (!addressToCompleteHasADomain && verifiedAddressHasADomain) {
            addressToComplete.put(domain, original.mAddressFieldsValues.get(domain));
        } else if (!verifiedAddressHasADomain && addressToCompleteHasADomain) {
            // It does not have domain, so removing it
            addressToComplete.remove(domain);
        }
    }

    private boolean equalsIgnoreCase(String value, CharSequence seq) {
        if (null == seq || null == value) {
            return false;
        }

        return value.equalsIgnoreCase(seq.toString());
    }

    /**
     * TYPE_UNDEFINED and any value outside the known types count as not a group.
     */
    public static boolean isGroup(@Address.Type int type) {
        switch (type) {
            case Address.TYPE_AD_HOC_GROUP:
            case Address.TYPE_APPLICATION_GROUP:
            case Address.TYPE_ASTRO_SITE_GROUP:
            case Address.TYPE_ASTRO_TG:
            case Address.TYPE_STATIC_GROUP:
            case Address.TYPE_TETRA_SITE_GROUP:
            case Address.TYPE_TETRA_TG:
                return true;
            case Address.TYPE_ASTRO_DEVICE:
            case Address.TYPE_TETRA_DEVICE:
            case Address.TYPE_USER:
            case Address.TYPE_UNDEFINED:
            case Address.TYPE_APPLICATION_USER:
                return false;
            default:
                return false;
        }
    }

    public static boolean isApplicationGroup(@Address.Type int type) {
        return Address.TYPE_APPLICATION_GROUP == type;
    }


    /**
     * Returns a new address in the appropriate type from deserialized parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            // Address Type has already been determined as written to the Parcel; get it back
            int initialParcelPosition = in.dataPosition();
            // Reads the type that writeToParcel writes first. The start position was saved above,
            // so the ad hoc branch can rewind and hand the whole record to its own creator.
            int addressType = in.readInt();

            // Ad Hoc addresses need to be handled seperately
            if (Address.TYPE_AD_HOC_GROUP != addressType) {
                // Reads the JID and the ignored flag in the same order writeToParcel writes them
                // after the type. Changing the order on either side breaks every unparcel.
                String addressJid = in.readString();
                boolean addressIgnored = in.readInt() != 0;
                // The address is rebuilt only from its JID string and type. Fields that don't
                // appear in the JID format aren't carried across the parcel.
                Address address = AddressFactory.createAddressUsingJidFormat(addressJid, addressType);
                address.setAddressIgnored(addressIgnored);
                return address;
            } else {
                // Since the address Type has already been grabbed, moving back to initial position
                // for instantiating the exact type of address
                in.setDataPosition(initialParcelPosition);
                return AddressAdHocGroup.CREATOR.createFromParcel(in);
            }
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}

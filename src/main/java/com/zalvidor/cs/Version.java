package com.zalvidor.cs;

import android.support.annotation.NonNull;

import java.text.ParseException;

/**
 * Represents a Version.
 */
public class Version implements Comparable<Version> {
	/**
	 * Fields are final and public; a Version cannot change after construction, which keeps equals
	 * and hashCode stable.
	 */
	public final int major;
	public final int minor;
	public final int patch;

	public Version(final int major, final int minor, final int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	/**
	 * Tries to parse a version in format "major.minor.patch".
	 * The patch number is optional. The minor and patch numbers can be a '+' which means that
	 * every allowed value is good. The effect is that the parsed number is set to '7FFFFFFF'.
	 * Additional '-' information will be safely ignored.
	 *
	 * @param versionName The version name to parse, can't be null.
	 * @return The parsed version.
	 * @throws ParseException A number could not be parsed.
	 */
	public static Version parse(String versionName) throws ParseException {
		// A trailing "-" suffix is cut off before splitting, so "1.2.3-beta" parses as 1.2.3.
		String[] chunks;
		int major, minor, patch;
		if (versionName.contains("-")) {
			versionName = versionName.substring(0, versionName.indexOf("-"));
		}
		chunks = versionName.split("\\.");
		if (chunks.length < 2) {
			throw new ParseException("versionName should be in the major.minor.patch format", 0);
		}
		try {
			major = Integer.parseInt(chunks[0]);
		}
		catch (NumberFormatException nfe) {
			// The error offset is the last position of the failing text in the input, which can
			// differ from its first occurrence if the same text repeats.
			throw new ParseException("Could not parse major version", versionName.lastIndexOf(chunks[0]));
		}
		// A "+" minor also forces patch to the maximum, so "1.+" compares higher than any concrete
		// 1.x.y.
		if (chunks[1].equals("+")) {
			patch = Integer.MAX_VALUE;
			minor = Integer.MAX_VALUE;
		}
		else {
			try {
				minor = Integer.parseInt(chunks[1]);
			}
			catch (NumberFormatException nfe) {
				throw new ParseException("Could not parse minor version", versionName.lastIndexOf(chunks[1]));
			}
			if (chunks.length > 2) {
				if (chunks[2].equals("+")) {
					patch = Integer.MAX_VALUE;
				}
				else {
					try {
						patch = Integer.parseInt(chunks[2]);
					}
					catch (NumberFormatException nfe) {
						throw new ParseException("Could not parse patch version", versionName.lastIndexOf(chunks[2]));
					}
				}
			}
			else {
				// A missing patch counts as 0, so "1.2" equals "1.2.0".
				patch = 0;
			}
		}
		return new Version(major, minor, patch);
	}

	/**
	 * Returns {@code true} if this version is the same or later than {@code higher},
	 * which is determined by comparing the major, minor and patch versions.
	 *
	 * @param higher the version to be tested
	 * @return {@code true} if this version is higher or same, {@code false} if it is older.
	 */
	public boolean isHigherOrSame(Version other) {
		// This is true when the two versions are equal, for example 1.2.0 compared with 1.2.0.
		return compareTo(other) >= 0;
	}

	@Override
	public int compareTo(@NonNull Version another) {
		// Identity shortcut; a null argument throws NullPointerException on the next field access.
		if (another == this) {
			return 0;
		}
		// Ordering is by major first, then minor, then patch. Integer.compare avoids the overflow
		// that subtraction would hit with MAX_VALUE wildcards.
		if (major == another.major) {
			if (minor == another.minor) {
				return Integer.compare(patch, another.patch);
			}
			else {
				return Integer.compare(minor, another.minor);
			}
		}
		else {
			return Integer.compare(major, another.major);
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Version{");
		sb.append("major=").append(major);
		sb.append(", minor=").append(minor);
		sb.append(", patch=").append(patch);
		sb.append('}');
		return sb.toString();
	}

    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// getClass is used rather than instanceof, so a subclass never equals a plain Version.
		if (o == null || getClass() != o.getClass()) return false;
		Version version = (Version) o;
		return major == version.major && minor == version.minor && patch == version.patch;
	}

    @Override
    public int hashCode() {
        // This hash uses the same three fields as equals, so equal versions hash alike.
        int result = major;
        result = 31 * result + minor;
        result = 31 * result + patch;
        return result;
    }
}

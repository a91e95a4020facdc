/*
 * Checks how Version.parse reads version strings and how isHigherOrSame orders the results.
 * Parsing drops a dash suffix, ignores leading zeros and fills a missing patch with 0. A "+"
 * wildcard sets its own part and every later part to Integer.MAX_VALUE. Comparison goes major,
 * then minor, then patch.
 */
package com.zalvidor.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.text.ParseException;

public class VersionTest {

    @Test
    public void parsesSuffixWildcardsAndMissingPatch() throws ParseException {
        assertEquals(new Version(1, 2, 3), Version.parse("1.2.3-beta"));
        // "07.47" gives (7, 47, 0): the leading zero is dropped and the absent patch becomes 0.
        assertEquals(new Version(7, 47, 0), Version.parse("07.47"));
        // A wildcard in the minor place fills both minor and patch with MAX_VALUE.
        assertEquals(new Version(1, Integer.MAX_VALUE, Integer.MAX_VALUE), Version.parse("1.+"));
        assertEquals(new Version(1, 2, Integer.MAX_VALUE), Version.parse("1.2.+"));
    }

    @Test
    public void rejectsBadNumbers() {
        // A lone major and a non-numeric value in any of the three places must each throw
        // ParseException. Reaching fail means the string parsed.
        for (String bad : new String[]{"1", "x.2.3", "1.y.3", "1.2.z"}) {
            try {
                Version.parse(bad);
                fail(bad + " parsed");
            } catch (ParseException expected) {
                // expected
            }
        }
    }

    @Test
    public void ordersByMajorMinorPatchWithWildcards() throws ParseException {
        assertTrue(Version.parse("1.2.3").isHigherOrSame(Version.parse("1.2.3")));
        // Parts compare as numbers, so minor 10 beats minor 9 even though "1.10" sorts before
        // "1.9" as text.
        assertTrue(Version.parse("1.10.0").isHigherOrSame(Version.parse("1.9.9")));
        assertFalse(Version.parse("1.2.3").isHigherOrSame(Version.parse("2.0.0")));
        assertFalse(Version.parse("1.2.3").isHigherOrSame(Version.parse("1.2.4")));
        assertTrue(Version.parse("1.+").isHigherOrSame(Version.parse("1.99.99")));
        assertTrue(Version.parse("1.2.+").isHigherOrSame(Version.parse("1.2.99")));
        // "1.2.+" is (1, 2, MAX_VALUE) and still loses to 1.3.0, because minor is decided before
        // patch is looked at.
        assertFalse(Version.parse("1.2.+").isHigherOrSame(Version.parse("1.3.0")));
        assertFalse(Version.parse("1.+").isHigherOrSame(Version.parse("2.0.0")));
    }
}

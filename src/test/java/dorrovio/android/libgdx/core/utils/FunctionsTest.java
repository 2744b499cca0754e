/*
 * Checks the length bounds of Functions.randomString and how Functions.substring cuts text up to a
 * marker.
 */
package dorrovio.android.libgdx.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FunctionsTest {

    @Test
    public void randomStringIsBetweenItsBounds() {
        // Fifty draws make an out-of-range length likely to show up; each length must lie within 5
        // to 10 inclusive.
        for (int i = 0; i < 50; i++) {
            int length = Functions.randomString(5, 10).length();
            assertTrue("length " + length, length >= 5 && length <= 10);
        }
    }

    @Test
    public void substringCutsFromTheBeginIndexToTheMarker() {
        assertEquals("cd", Functions.substring("ab;cd;ef", 3, ";"));
        // With no marker in the text the cut runs to the end: "abcdef" from index 2 gives "cdef".
        assertEquals("cdef", Functions.substring("abcdef", 2, ";"));
    }
}

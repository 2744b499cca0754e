/*
 * Stores a string, an int and a boolean through SecurePreferences and reopens the same file by
 * name to read them back. It then opens the underlying SharedPreferences file directly and checks
 * that no key or value shows up in plain text. A last check opens the file with a different secret
 * and expects the default back.
 */
package dorrovio.android.libgdx.core.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    @Test
    public void givesBackWhatItStoredAndKeepsNoPlainValueOnDisk() {
        Context context = RuntimeEnvironment.getApplication();
        SecurePreferences prefs = SecurePreferences.getBasicPrefs(context, "UserPreferences1");
        // The nickname is longer than sixteen characters and holds a character outside ASCII, so
        // the round trip covers both cases.
        prefs.putString("nickname", "Zoé the sixteen chars");
        prefs.putInt("score", 1234);
        prefs.putBoolean("adsRemoved", true);

        SecurePreferences reopened = SecurePreferences.getBasicPrefs(context, "UserPreferences1");
        assertEquals("Zoé the sixteen chars", reopened.getString("nickname", null));
        assertEquals(1234, reopened.getInt("score", 0));
        assertTrue(reopened.getBoolean("adsRemoved", false));
        // A key that was never stored returns the default that was passed in.
        assertEquals(7L, reopened.getLong("missing", 7L));
        assertEquals("Zoé the sixteen chars", reopened.getAll().get("nickname"));

        SharedPreferences onDisk = context.getSharedPreferences("UserPreferences1", Context.MODE_PRIVATE);
        // Three puts leave exactly three entries on disk, so each stored key maps to a single
        // entry.
        assertEquals(3, onDisk.getAll().size());
        for (Map.Entry<String, ?> entry : onDisk.getAll().entrySet()) {
            for (String plain : new String[] {"nickname", "Zoé", "score", "1234", "adsRemoved", "true"}) {
                assertFalse(entry.getKey().contains(plain));
                assertFalse(String.valueOf(entry.getValue()).contains(plain));
            }
        }
        // Another secret cannot read it.
        assertEquals("none", new SecurePreferences(context, "UserPreferences1", "another secret", true).getString("nickname", "none"));
    }
}

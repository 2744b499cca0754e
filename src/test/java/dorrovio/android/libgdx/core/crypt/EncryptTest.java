/*
 * Checks that Encrypt decrypts to null anything it did not encrypt itself, whether that is an int
 * or a string.
 */
package dorrovio.android.libgdx.core.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

    @Test
    public void aTextThatIsNoCipherTextDecryptsToNull() {
        Encrypt encrypt = new Encrypt();
        assertNull(encrypt.decryptMessage(1234));
        assertNull(encrypt.decryptMessage("1234"));
        // The int 1234 comes back as the string "1234", so the round trip yields text.
        assertEquals("1234", encrypt.decryptMessage(encrypt.encryptMessage(1234)));
    }
}

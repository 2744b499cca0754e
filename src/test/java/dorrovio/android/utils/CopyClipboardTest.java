/*
 * Checks that CopyClipboard.past gives null on an empty clipboard, then the text passed as copy's
 * second argument.
 */
package dorrovio.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CopyClipboardTest {

    @Test
    public void pastesNothingFromAnEmptyClipboardThenWhatWasCopied() {
        CopyClipboard clipboard = new CopyClipboard(RuntimeEnvironment.getApplication());
        assertNull(clipboard.past());
        clipboard.copy("code", "4821");
        assertEquals("4821", clipboard.past());
    }
}

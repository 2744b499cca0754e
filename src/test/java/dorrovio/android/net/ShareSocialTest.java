/*
 * Checks that createTweet with an empty hashtag array returns the text unchanged, without the link
 * or the name passed in.
 */
package dorrovio.android.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShareSocialTest {

    @Test
    public void makesATweetWithoutHashtags() {
        assertEquals("Four in a row!", ShareSocial.createTweet("Four in a row!", "https://studio.example/", new String[0], "studio"));
    }
}

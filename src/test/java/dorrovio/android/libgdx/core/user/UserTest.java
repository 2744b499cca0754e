/*
 * Checks per-user video limits and counters for user 3. After a watched video, the next one waits
 * for the two-hour window set with User.setMaxVideosByTimeByUser, not the one-hour window set per
 * account. A UserGamer counter keeps its total across instances.
 */
package dorrovio.android.libgdx.core.user;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorrovio.android.libgdx.core.convert.MyTime;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void anotherUsersNextVideoComesAfterTheWindowSetForEveryUser() {
        AccountTools.setMaxVideosByTimeByAccount(mContext, 3, 1);
        User.setMaxVideosByTimeByUser(mContext, 3, 2);
        User user = new User(mContext, 3);
        user.incrementWatchedVideoToGetBonus();
        // The expected time is now plus two hours; the 5000 ms delta absorbs the time between the
        // call and the check.
        assertEquals(MyTime.getCurrentMs() + MyTime.getMsFromHours(2), user.getDateWhenuUserCanWatchNextVideoIfLimitReached(), 5000);
    }

    @Test
    public void aCounterKeepsItsIncrementsAndGivesTheTotal() {
        UserGamer gamer = new UserGamer(mContext, 3);
        gamer.increment("LEVELS", 2);
        assertEquals(5, gamer.increment("LEVELS", 3));
        // A fresh UserGamer for the same id reads 5, so the increments are stored rather than held
        // only in the first object.
        assertEquals(5, new UserGamer(mContext, 3).get("LEVELS"));
    }
}

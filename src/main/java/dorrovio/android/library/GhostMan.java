/*
 * Activity that, once created, shows a simple alert titled "Ghostman" with the text "test" and
 * does nothing else.
 */
package dorrovio.android.library;

import android.app.Activity;
import android.os.Bundle;

import dorrovio.android.objects.AlertBox;

public class GhostMan extends Activity
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AlertBox alert = new AlertBox(this);
        alert.alertSimple("Ghostman", "test");
    }
}

/*
 * Sets the default locale to Russian, opens AlertBox's country chooser for France and checks that
 * both the list entry and the name handed to the listener are in Cyrillic. Locale.setDefault is
 * process-wide, so the device locale is restored in finally.
 */
package dorrovio.android.objects;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dorrovio.android.activities.MActivity;
import dorrovio.android.objects.listeners.ListenerCountry;

@RunWith(RobolectricTestRunner.class)
public class AlertBoxTest {

    @Test
    public void theCountryListKeepsNamesInTheDeviceScript() {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("ru"));
        try {
            final String[] chosen = new String[1];
            Activity activity = Robolectric.buildActivity(MActivity.class).setup().get();
            new AlertBox(activity).alertChooseCountryInGivenLocaleList("Country", new Locale[] {Locale.FRANCE},
                    new ListenerCountry() {
                        @Override
                        public void onCountryChosen(String item, String name, String code, String country) {
                            chosen[0] = name;
                        }
                    });
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The entry joins the localized name with the three- and two-letter country codes in
            // parentheses.
            assertEquals("Франция (FRA, FR)", dialog.getListView().getAdapter().getItem(0));
            // Clicking the first item hands the listener the name alone, without the codes.
            dialog.getListView().performItemClick(null, 0, 0);
            assertEquals("Франция", chosen[0]);
        } finally {
            Locale.setDefault(device);
        }
    }
}

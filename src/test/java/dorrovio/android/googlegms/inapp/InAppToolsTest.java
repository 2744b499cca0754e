/*
 * Binds InAppTools to an in-process InAppBillingService object registered for the
 * com.android.vending billing component, with one registered item. Every callback appends a label
 * to events, so each test compares the whole ordered list, starting with what connect reported in
 * setup. Purchases are seeded per package into the service object, which is new for each test.
 */
package dorrovio.android.googlegms.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import dorrovio.android.googlegms.inapp.listeners.ListenerInAppConnected;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchaseItem;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchasedItems;

/** InAppTools bound to the billing service's stand-in, as HomeActivity uses it for "remove ads". */
@RunWith(RobolectricTestRunner.class)
public class InAppToolsTest {

    /**
     * The only item id registered, before connect.
     */
    private static final String REMOVE_ADS = "remove_ads_subscription_uniq";

    private final List<String> events = new ArrayList<>();
    private final InAppBillingService store = new InAppBillingService();
    private Activity activity;
    private InAppTools inAppTools;

    @Before
    public void connect() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric hands store to any bindService call for this component.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        inAppTools = new InAppTools(activity, new ListenerInAppConnected() {
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onDisconnected() { events.add("disconnected"); }
            @Override public void onInAppNotAvailable() { events.add("not available"); }
        });
        inAppTools.addItemIDInItemsIDList(REMOVE_ADS);
        inAppTools.connect();
        // Idling runs the connection callback, so "connected" is recorded before any test body.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void listPurchases() {
        inAppTools.getItemsPurchased(new ListenerInAppPurchasedItems() {
            @Override public void onSuccess(ArrayList<ItemPurchased> items) {
                // One label per item returned.
                for (ItemPurchased item : items) events.add("owns " + item.productId);
            }
            @Override public void onNoItem() { events.add("no item"); }
            @Override public void onError() { events.add("error"); }
        });
    }

    private void purchase() {
        inAppTools.purchaseItem(REMOVE_ADS, new ListenerInAppPurchaseItem() {
            @Override public void onPurchased(String id, String orderID) { events.add("purchased " + id); }
            @Override public void onError(String error) { events.add("purchase failed"); }
            @Override public void onAlreadyPurchased(String id) { events.add("already owns " + id); }
        });
    }

    @Test
    public void listsNoPurchaseAndAPurchaseEndsUnpaid() {
        listPurchases();
        purchase();
        listPurchases();
        // With nothing seeded, the purchase fails and nothing is owned afterwards.
        assertEquals(List.of("connected", "no item", "purchase failed", "no item"), events);
    }

    @Test
    public void listsAPurchaseThatTheTestSet() throws Exception {
        // Of these three, only the first is both for this package and a registered item; only it
        // is listed.
        store.addPurchase(activity.getPackageName(), REMOVE_ADS);
        store.addPurchase(activity.getPackageName(), "another_item");
        store.addPurchase("another.app", REMOVE_ADS);
        listPurchases();
        purchase();
        assertEquals(List.of("connected", "owns " + REMOVE_ADS, "already owns " + REMOVE_ADS), events);
        // The purchases read are also saved for the package: one entry.
        assertEquals(1, InAppToolsUtil.loadPurchasedItemsList(activity, activity.getPackageName()).size());
    }

    @Test
    public void isNotAvailableWithoutABillingService() {
        // Drops "connected" from setup so only the second connect's events are compared.
        events.clear();
        // With no binding for the component, connect reports the service missing and the listing
        // that follows fails.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(null, null);
        inAppTools.connect();
        shadowOf(Looper.getMainLooper()).idle();
        listPurchases();
        assertTrue(events.toString(), events.equals(List.of("not available", "error")));
    }
}

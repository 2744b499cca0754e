package dorrovio.android.googlegms.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import dorrovio.android.googlegms.inapp.listeners.ListenerInAppConnected;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchaseItem;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchasedItems;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InAppToolsSQL;

/**
 * In-app billing (Play billing API v3, "inapp" items) for the item ids added with
 * addItemIDInItemsIDList: binds the Play Store's billing service, lists the items the user owns and
 * buys one. The purchase screen's answer comes back through onActivityResult, which the activity
 * must forward. The owned items' purchase data is kept with InAppToolsUtil under the app's package
 * name.
 */
public class InAppTools
{
	public static final int		API_VERSION						= 3;
	public static final String	ITEM_TYPE_INAPP					= "inapp";
	/**
	 * onActivityResult claims only this code, so other requests of the same activity must not use
	 * 1001.
	 */
	public static final int		REQUEST_CODE_PURCHASE			= 1001;

	/**
	 * Billing API v3 response codes: 0 means OK and 7 means the item is already owned.
	 */
	public static final int		BILLING_RESPONSE_RESULT_OK		= 0;
	public static final int		BILLING_RESPONSE_ITEM_ALREADY_OWNED	= 7;

	private final Activity					mActivity;
	private final ListenerInAppConnected	mListener;
	private final ArrayList<String>			mItemsIDList	= new ArrayList<String>();
	private IInAppBillingService			mService;
	private boolean							mBound			= false;
	private ListenerInAppPurchaseItem		mPurchaseListener;

	private final ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			// asInterface gives null for a null binder. In-app support is checked before the
			// listener hears onConnected.
			mService = IInAppBillingService.Stub.asInterface(binder);
			try
			{
				if (mService != null && mService.isBillingSupported(API_VERSION, getPackageName(), ITEM_TYPE_INAPP) == BILLING_RESPONSE_RESULT_OK)
				{
					mListener.onConnected();
					return;
				}
			}
			catch (Exception e)
			{
				MyLog.error("========================= InAppTools isBillingSupported error : " + e.toString());
			}
			// Any failure leaves mService null, so getItemsPurchased and purchaseItem then end in
			// their catch and report onError.
			mService = null;
			mListener.onInAppNotAvailable();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// mBound stays true, so the system may connect again and call onServiceConnected.
			// unbindService still needs to be called.
			mService = null;
			mListener.onDisconnected();
		}
	};

	public InAppTools(Activity activity, ListenerInAppConnected listener)
	{
		mActivity = activity;
		mListener = listener;
	}

	private String getPackageName()
	{
		return mActivity.getPackageName();
	}

	/**
	 * Only the items of this list are reported by getItemsPurchased.
	 */
	public void addItemIDInItemsIDList(String itemID)
	{
		if (!mItemsIDList.contains(itemID)) mItemsIDList.add(itemID);
	}

	/**
	 * Binds the billing service; the listener then hears onConnected, or onInAppNotAvailable when
	 * there is no billing service or it does not support in-app items.
	 */
	public void connect()
	{
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// A service must be bound with an explicit intent, so the Play Store package is named.
		serviceIntent.setPackage("com.android.vending");
		try
		{
			// bindService returns false, or throws, when the Play Store is missing or refuses;
			// both end in onInAppNotAvailable.
			mBound = mActivity.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e)
		{
			MyLog.error("========================= InAppTools connect error : " + e.toString());
		}
		// After a true return the answer comes later, through mServiceConnection.
		if (!mBound) mListener.onInAppNotAvailable();
	}

	public void unbindService()
	{
		if (mBound) mActivity.unbindService(mServiceConnection);
		// Cleared, so a second call does nothing.
		mBound = false;
		mService = null;
	}

	/**
	 * Owned items among the item ids; onError when billing is not connected or the service fails.
	 */
	public void getItemsPurchased(ListenerInAppPurchasedItems listener)
	{
		ArrayList<ItemPurchased> items = new ArrayList<ItemPurchased>();
		ArrayList<String> purchasesData = new ArrayList<String>();
		try
		{
			// Owned items come in pages. The loop asks again with each continuation token until
			// none is returned.
			String continuationToken = null;
			do
			{
				Bundle owned = mService.getPurchases(API_VERSION, getPackageName(), ITEM_TYPE_INAPP, continuationToken);
				if (owned.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK)
				{
					listener.onError();
					return;
				}
				// Items owned but absent from mItemsIDList are left out both of the result and of
				// what is saved.
				for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"))
				{
					ItemPurchased item = ItemPurchased.extractJsonItem(data);
					if (mItemsIDList.contains(item.productId))
					{
						items.add(item);
						purchasesData.add(data);
					}
				}
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			}
			while (continuationToken != null);
		}
		catch (Exception e)
		{
			MyLog.error("========================= InAppTools getItemsPurchased error : " + e.toString());
			listener.onError();
			return;
		}
		// The saved list is replaced only after every page was read; an error keeps the previous
		// one.
		InAppToolsUtil.savePurchasedItemsList(mActivity, getPackageName(), purchasesData);
		// onNoItem also when the user owns only items of other ids.
		if (items.isEmpty()) listener.onNoItem();
		else listener.onSuccess(items);
	}

	/**
	 * Opens the store's purchase screen for the item; its answer comes through onActivityResult.
	 * An item already owned gives onAlreadyPurchased, any other refusal onError.
	 */
	public void purchaseItem(String productId, ListenerInAppPurchaseItem listener)
	{
		try
		{
			// The developer payload is "inapp;" plus the id, e.g. "inapp;gold".
			Bundle buy = mService.getBuyIntent(API_VERSION, getPackageName(), productId, ITEM_TYPE_INAPP, ITEM_TYPE_INAPP + ";" + productId);
			int response = buy.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_ITEM_ALREADY_OWNED)
			{
				listener.onAlreadyPurchased(productId);
			}
			else if (response != BILLING_RESPONSE_RESULT_OK)
			{
				listener.onError("purchase of " + productId + " refused, response " + response);
			}
			else
			{
				// Kept only once the screen is about to open, so a refused request leaves nothing
				// pending. A second purchase started before the answer replaces this listener.
				mPurchaseListener = listener;
				PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
				mActivity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE_PURCHASE, new Intent(), 0, 0, 0);
			}
		}
		catch (Exception e)
		{
			MyLog.error("========================= InAppTools purchaseItem error : " + e.toString());
			listener.onError(e.toString());
		}
	}

	/**
	 * Handles the purchase screen's answer; false for another request code. A purchase is
	 * reported only when the store returns its purchase data.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// With no pending purchase, the result is left to the caller even with this code.
		if (requestCode != REQUEST_CODE_PURCHASE || mPurchaseListener == null) return false;
		ListenerInAppPurchaseItem listener = mPurchaseListener;
		// Cleared before use, so one answer reaches the listener only once.
		mPurchaseListener = null;

		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// A missing RESPONSE_CODE extra counts as OK. A missing Intent counts as -1, which is a
		// failure.
		int response = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null)
		{
			ItemPurchased item = ItemPurchased.extractJsonItem(purchaseData);
			// The purchase is stored in the saved list and in InAppToolsSQL before the listener
			// hears of it.
			InAppToolsUtil.addItemInSavedPurchasedItemsList(mActivity, getPackageName(), purchaseData);
			InAppToolsSQL.buy(mActivity, item.productId, true);
			listener.onPurchased(item.productId, item.orderId);
		}
		else
		{
			// A purchase cancelled by the user also ends here, with RESULT_CANCELED (0).
			listener.onError("purchase not completed, result " + resultCode + ", response " + response);
		}
		return true;
	}
}

/*
 * Locks the current activity behind a numeric PIN. It hides the activity's content view, shows a
 * non-cancelable dialog, and makes the content visible again only after the stored PIN is entered.
 * The PIN is kept in SecurePreferences and read back through getPin, which gives "0000" when none
 * is stored. Entry works either through an EditText dialog (askThePIN) or an inflated keypad
 * layout (askThePINLayout); createThePIN takes a new PIN twice and saves it. The Activity is a
 * static shared by every instance and replaced on each getInstance call, and results go to an
 * optional ListenerPin.
 */
package dorrovio.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.libgdx.core.utils.MyVibrator;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

public class PinPromptDorrovio {


	/**
	 * Equals 180000 (1000*60*3); nothing in this class reads it.
	 */
	public static final long MIN_BEFORE_ASK_PIN = 1000*60*3;
	private static final int PIN_SIZE = 4;

	/**
	 * Static, so the most recent constructor or getInstance call decides which Activity every
	 * instance uses for dialogs, preferences and views.
	 */
	private static Activity mActivity;

	private View mLayoutView;

	private static PinPromptDorrovio mPinPrompt;

	private View mRootView;
	private AlertDialog mAlert;

	/**
	 * Wrong attempts in the current prompt; reset to 0 when a prompt opens and when a correct PIN
	 * is entered.
	 */
	private int errorCount = 0;

    private ListenerPin mListener;

	/**
	 * Digits typed so far on the keypad layout; its length picks the slot button that shows the
	 * next *.
	 */
	private String pinEdited = "";

	public PinPromptDorrovio(Activity context) {
		mActivity = context;
	}
	public PinPromptDorrovio(Activity context, ListenerPin listener) {
		mActivity = context;
		mListener = listener;
	}

	/**
	 * Creates the shared instance only once but always swaps in the given Activity. A listener set
	 * earlier stays until setListener replaces it.
	 */
	public static PinPromptDorrovio getInstance(Activity context){
		if(mPinPrompt == null) {
			mPinPrompt = new PinPromptDorrovio(context);
		}
        mActivity = context;
		return mPinPrompt;
	}
	public PinPromptDorrovio setListener(ListenerPin listener) {
		mListener = listener;
		return this;
	}


	public static void setPin(Context context, String pin) {
		new SecurePreferences(context, "prefPIN", "YOUR_PIN_PREFS_SECRET", true).putString("PIN", pin);
	}
	public static String getPin(Context context) {
		// With nothing stored this returns "0000", a value the creation watcher will not accept as
		// a new PIN.
		return new SecurePreferences(context, "prefPIN", "YOUR_PIN_PREFS_SECRET", true).getString("PIN", "0000");
	}
	public void askThePIN() {
		// Returns early while a dialog from this instance is still showing, so repeated calls
		// don't stack prompts.
		if(isShown())
			return;
		// Grabs the content root for hideActivity and showActivity; the content stays hidden until
		// a correct PIN is entered.
		mRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		hideActivity();
		final EditText editPin = getEditTextPIN("Enter your PIN");

		errorCount = 0;
		// The positive button gets a null listener here. The real listener is attached in onShow,
		// so a wrong PIN does not dismiss the dialog.
		mAlert = new AlertDialog.Builder(mActivity)
				.setTitle("PIN needed !\n(Try number "+ errorCount +")")
				.setCancelable(false)
				.setView(editPin)
				.setPositiveButton("OK", null)
				.create();
		mAlert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog) {
				MyLog.debug("============== PinPrompt.java - setOnShowListener");

				// getButton only returns the button once the dialog is shown, which is why this
				// runs inside the OnShowListener.
				mAlert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The stored PIN is fetched again on each click. Example: with 1234
						// stored, entering 1235 raises errorCount to 1, clears the field and
						// changes the title to Try number 1.
						if(editPin.getText().toString().equals(getPin(mActivity))) {
							errorCount = 0;
							dialog.cancel();
							showActivity();
							if (mListener != null) { mListener.onGoodPin(); }
						} else {
							errorCount++;
							editPin.setText("");
							mAlert.setTitle("PIN needed !\n(Try number "+ errorCount +")");
							if (mListener != null) { mListener.onErrorPin(errorCount); }
						}
					}
				});
			}
		});
		mAlert.show();
	}

	public void createThePIN() {
		final EditText editPin = getEditTextPIN("Enter your PIN");
		final EditText editPinVerif = getEditTextPIN("Enter again your PIN");
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(editPin);
		layout.addView(editPinVerif);
		mAlert = new AlertDialog.Builder(mActivity)
				.setTitle("Create your PIN, don't forget it !")
				.setCancelable(false)
				.setView(layout)
				.setPositiveButton("OK", null)
				.create();
		// Both fields need exactly PIN_SIZE digits: the filter stops typing at 4, and the watcher
		// drives the OK button.
		setTextWatcherAndMaxLenghtFilter(PIN_SIZE, PIN_SIZE, "Enter a 4 lenght PIN.", editPin, mAlert);
		setTextWatcherAndMaxLenghtFilter(PIN_SIZE, PIN_SIZE, "Enter the same PIN", editPinVerif, mAlert);
		mAlert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog) {
				MyLog.debug("============== PinPrompt.java - setOnShowListener");

				mAlert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Saves only when both fields match; otherwise the second field shows an
						// error and the dialog stays open.
						if(editPin.getText().toString().equals(editPinVerif.getText().toString())) {
							setPin(mActivity, editPin.getText().toString());
							dialog.cancel();
						} else
							editPinVerif.setError("PIN is not same !");
					}
				});
			}
		});
		mAlert.show();

		// Disabled only after show, because getButton gives null before that; the watchers enable
		// it once a field holds a valid PIN.
		mAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}

	public boolean isShown() {
		if(mAlert == null)
			return false;
		return mAlert.isShowing();
	}
	private void hideActivity() {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				if(mRootView != null)
					mRootView.setVisibility(View.GONE);
			}
		});
	}
	private void showActivity() {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				if(mRootView != null)
					mRootView.setVisibility(View.VISIBLE);
			}
		});
	}
	

	private EditText getEditTextPIN(String hint) {
		EditText edit = new EditText(mActivity);
		edit.setHint(hint);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		return edit;
	}
	/**
	 * Here minChar and maxChar are both PIN_SIZE, so a valid entry is exactly four digits. Either
	 * field's watcher can enable the shared OK button; whether the two fields match is checked on
	 * click.
	 */
	private void setTextWatcherAndMaxLenghtFilter(final int minChar, final int maxChar, final String messageError, final EditText editText, final AlertDialog alert) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxChar) });
		editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				MyLog.debug("=============== setTextWatcherAndMaxLenghtFilter editable.length() "+editable.length());
				if(editable.length() < minChar || editable.length() > maxChar) {
					editText.setError(messageError);
					alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				} else {
					// "0000" gets an error message; it is also the value getPin falls back to when
					// no PIN is stored.
					if("0000".equals(editText.getText().toString()))
						editText.setError("0 + 0 = 0 ! ");
					else {
						editText.setError(null);
						alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
	}


	public void askThePINLayout() {
		if(isShown())
			return;
		pinEdited = "";
		errorCount = 0;
		mRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		hideActivity();

		// Inflated without a parent and passed to the dialog as its whole view.
		mLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.pin_prompt_layout_dorrovio, null, false);
		LinearLayout layoutEditedPin = (LinearLayout) mLayoutView.findViewById(R.id.layoutEditedPinId);
		LinearLayout layoutNumberLine1 = (LinearLayout) mLayoutView.findViewById(R.id.layoutFirstNumbersLine);
		// Creates PIN_SIZE + 1 slot buttons with ids 0 to 4. chiffreClicked stars ids 1 to 4, and
		// erasePinFromLayout blanks all five.
		for(int i =0; i <= PIN_SIZE; i++) {
			Button button = new Button(mActivity, null, R.style.TextEditPin);
			button.setId(i);
			button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			layoutEditedPin.addView(button);
		}
		// The height of 100 is in pixels, the unit LayoutParams take.
		layoutEditedPin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
		for(int id : CLICKABLE_NUMBERS) {
			mLayoutView.findViewById(id).setOnClickListener(mOnClickListener);
		}

		// A null positive button text leaves the dialog without that button; only a correct keypad
		// entry closes it.
		mAlert = new AlertDialog.Builder(mActivity)
				.setCancelable(false)
				.setView(mLayoutView)
				.setPositiveButton(null, null)
				.create();
		mAlert.show();
	}

	/**
	 * Maps each keypad id to its digit, or to clearing for buttonC, then calls the inherited fade
	 * on the tapped view.
	 */
	OnClickListenerNew mOnClickListener= new OnClickListenerNew() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if(id == R.id.button1) {chiffreClicked("1");}
			else if(id == R.id.button2) {chiffreClicked("2");}
			else if(id == R.id.button3) {chiffreClicked("3");}
			else if(id == R.id.button4) {chiffreClicked("4");}
			else if(id == R.id.button5) {chiffreClicked("5");}
			else if(id == R.id.button6) {chiffreClicked("6");}
			else if(id == R.id.button7) {chiffreClicked("7");}
			else if(id == R.id.button8) {chiffreClicked("8");}
			else if(id == R.id.button9) {chiffreClicked("9");}
			else if(id == R.id.button0) {chiffreClicked("0");}
			else if(id == R.id.buttonC) {erasePinFromLayout();}
			super.fade(view);
		}
	};

	/**
	 * The eleven keypad ids that askThePINLayout wires to mOnClickListener.
	 */
	static final int CLICKABLE_NUMBERS[] = {
	R.id.button1, R.id.button2, R.id.button3,
	R.id.button4, R.id.button5, R.id.button6,
	R.id.button7, R.id.button8, R.id.button9,
	R.id.button0, R.id.buttonC
	};
	/**
	 * Appends the digit and stars the slot whose id equals the new length, then checks the PIN
	 * once PIN_SIZE digits are in. Example: with 1234 stored, taps 1, 2, 3, 4 close the dialog and
	 * show the activity. With 0000 stored, the same taps clear the slots, call MyVibrator.vibrate
	 * with 200 and report errorCount 1.
	 */
	private void chiffreClicked(String value) {
		pinEdited += value;
		((Button) mLayoutView.findViewById(pinEdited.length())).setText("*");
		if(pinEdited.length() == PIN_SIZE) {
			if(pinEdited.equals(getPin(mActivity))) {
				errorCount = 0;
				mAlert.cancel();
				showActivity();

				if (mListener != null) { mListener.onGoodPin(); }
			} else {
				errorCount++;
				erasePinFromLayout();
				MyVibrator.vibrate(mActivity, 200);
				if (mListener != null) {
					mListener.onErrorPin(errorCount);
				}
			}
		}
		MyLog.debug("============== PinPrompt.java - clicked "+value);
	}

	private void erasePinFromLayout() {
		pinEdited = "";
		// The null check covers a call made before askThePINLayout has inflated the layout.
		if(mLayoutView != null) {
			for (int i = 0; i <= PIN_SIZE; i++) {
				((Button) mLayoutView.findViewById(i)).setText("");
			}
		}
	}



	/**
	 * onErrorPin receives the running count of wrong attempts in the current prompt.
	 */
	public interface ListenerPin {
		void onGoodPin();
		void onErrorPin(int error);
	}
}

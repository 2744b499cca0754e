package dorrovio.android.objects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import dorrovio.android.R;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.app.MApplication;
import dorrovio.android.googlegms.Analytics;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.objects.listeners.ListenerCountry;
import dorrovio.android.objects.listeners.ListenerEditText;
import dorrovio.android.objects.listeners.ListenerLanguage;
import dorrovio.android.objects.listeners.ListenerNickname;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ResolutionNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;
import dorrovio.android.views.ImageTools;
import dorrovio.android.views.listeners.ListenerLoadBitmapFromWeb;

/**
 * AlertDialog that use the immersive view as given as argument.
 *
 */
@SuppressLint("InlinedApi")
public class AlertBox {

	private static final String OF_THE_DAY = "OfTheDay_";
	/** key for the newsletter alert */
	public final static String NEWSLETTER_ALERT = "newsletterAlert";

	private AlertDialog alertThingOfDay;
	protected ThemesNew mTheme; 

	private AlertDialog mAlertDialog;

	Toast toast;

	/** Listener called when any alert is dismissed */
	private ListenerAlertBox mListenerDismiss;

	int nbCalculsToWinMultiplayer = 20;

	/** if true, then the navigation bar is hidden again when an alert is dismissed */
	private boolean autoImmersive = false;


	private final static String YOUTUBE_ID = "[youtubeID]";
	private final static String THUMB_YOUTUBE = "http://img.youtube.com/vi/" + YOUTUBE_ID + "/maxresdefault.jpg";

	/***************************
	 *    CONSTRUCTORS
	 ***************************/

	/**
	 * Default constructor which create AlertBox (with context). If immersive view has been initialliy set to the activity, it's used again on AlertBox.
	 * @param activiter 
	 */
	public AlertBox(Activity activiter){
		mActivity = activiter;
		setActivity(activiter);
	}

	/**
	 * Default constructor which create AlertBox (with context). 
	 * By default, no listener is set. It can be set with {@link #setListener(ListenerAlertBox)}. 
	 * @param context
	 */
	public AlertBox(Context context){
		// A Context that is not an Activity makes the cast throw; the exception is swallowed and
		// mActivity stays null, so later calls that use it will fail.
		try {
			mActivity = (Activity) context;
			setActivity(mActivity);
		} catch (Exception e) {
		}
		setListener(null);
	}

	/**
	 * Default constructor which create AlertBox with listener (with context). If immersive view has been initialliy set to the activity, it's used again on AlertBox.
	 * @param context
	 * @param listener which apply on all elements 
	 */
	public AlertBox(Context context, ListenerAlertBox listener){
		// The listener is set before the cast so it is kept even when the context is not an
		// Activity.
		setListener(listener);
		try {
			mActivity = (Activity) context;
			setActivity(mActivity);
		} catch (Exception e) {
		}
	}

	public Activity mActivity;
	/**
	 * The theme is rebuilt from the new activity; showImmersive reads from it the visibility to
	 * restore after showing.
	 */
	public void setActivity(Activity activity) {
		this.mActivity = activity;
		mTheme = new ThemesNew (mActivity);
	}

	/** Set the listener for all alert boxes */
	public void setListener(ListenerAlertBox listener) {

		mListenerDismiss = listener;

	}

	public void setAutoImmersiveDismiss() {
		autoImmersive = true;
	}

	public String getString(int idString) {
		return mActivity.getString(idString);
	}

	/** @return formated string <br/>(ex : mActivity.getString(R.string.toSometest, "stone", 1337)) */
	public String getString(int idString, Object... formatArgs) {
		return mActivity.getString(idString, formatArgs);
	}

	/***
	 * Alert that click on "yes" if user wants to receive newsletter.
	 * @param cancelable, true if user can click near of the alert in order to cancel it. 
	 */
	public void alertNewsletter(final boolean cancelable) {

		AlertDialog.Builder builder = buildAlertBox(
				getString(R.string.newsletter),
				getString(R.string.newsletterMessage),
				getString(android.R.string.ok),
				cancelable ? getString(android.R.string.cancel) : null,
				getString(R.string.no), 
				R.drawable.taltafen,
				cancelable,
				new ListenerAlertBox() {
					@Override
					public void onPositiveButton() {
						AccountTools.setNewsletterActive(mActivity, true);
						AccountTools.setNeedToDisplayAlertNewsletter(mActivity, false);
						toastSimple("=)");
					}
					@Override
					public void onNeutralButton() {
						AccountTools.setNewsletterActive(mActivity, false);
						AccountTools.setNeedToDisplayAlertNewsletter(mActivity, false);
						toastSimple("=(");
					}
				});

		showImmersive(builder.create());

	}

	/** Displays alert about video of the day */
	public void videoOfTheDay(String title, String urlImage, final String urlToOpen, final ListenerAlertBox listener){
		thingOfTheDay(getString(R.string.video), title, urlImage, urlToOpen, listener);
	}

	/** Displays alert about app of the day */
	public void appOfTheDay(String title, String urlImage, final String urlToOpen, final ListenerAlertBox listener){
		thingOfTheDay(getString(R.string.app), title, urlImage, urlToOpen, listener);
	}

	/** Displays alert about website of the day */
	public void websiteOfTheDay(String title, String urlImage, final String urlToOpen, final ListenerAlertBox listener){
		thingOfTheDay(getString(R.string.website), title, urlImage, urlToOpen, listener);
	}


	/**
	 * Alert that is displayed with image. When user clicks on it, then it open a given website.<br/>
	 * If URL is a Youtube URL, image can be automatically get.
	 * @param thing
	 * @param description description to display (ie video's name). If null, then no description is displayed
	 * @param urlImage   URL of image to display. If null with a youtube link, the youtube thumbnail is used. The default image is displayed until the image is loaded. 
	 * @param urlToOpen
	 * @param listener
	 */
	public void thingOfTheDay(String thing, String description, String urlImage, final String urlToOpen, final ListenerAlertBox listener){

		final String typeThing;
		// The localized label is mapped to a fixed tag so analytics events do not depend on the
		// device language; any other label gives "UNKNOW".
		if (getString(R.string.video).equals(thing))
			typeThing = "VIDEO";
		else if (getString(R.string.app).equals(thing))
			typeThing = "APP";
		else if (getString(R.string.website).equals(thing))
			typeThing = "WEBSITE";
		else
			typeThing = "UNKNOW";

		AlertDialog.Builder builder = buildAlertBox(
				getString(R.string.XOfTheDay, thing),
				null,
				getString(R.string.yes),
				getString(R.string.no),
				null,
				null,
				false,
				new ListenerAlertBox() {
					@Override
					public void onPositiveButton() {
						if (listener != null)
							listener.onPositiveButton();

						openUrl(urlToOpen, thing);
					}

					@Override
					public void onNegativeButton() {
						if (listener instanceof ListenerAlertBox)
							listener.onNegativeButton();
						Analytics.sendAppEvent(mActivity, "AlertBox_OfTheDay", OF_THE_DAY + typeThing, "closed", null);
					}
				});

		LinearLayout linearLayout = new LinearLayout(mActivity);
		final View space = new View(mActivity);
		final TextView description_text = new TextView(mActivity);
		final ImageView img = new ImageView(mActivity);

		int padding = ResolutionNew.dpToPx(10);

		if (description != null) {
			description_text.setGravity(Gravity.CENTER);
			description_text.setText(Html.fromHtml(description));
			description_text.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			description_text.setPadding(padding, padding, padding, padding);
		}

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		space.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, ResolutionNew.dpToPx(10)));

		img.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		img.setImageResource(R.drawable.video_of_the_day_default);

		// A YouTube thumbnail is derived only when no image URL is given and the link has an "="
		// after its first character.
		if (urlImage == null && urlToOpen != null && urlToOpen.contains("youtube") && urlToOpen.indexOf("=") > 0)
			urlImage = determineYoutubeThumb(urlToOpen);

		// The image loads asynchronously. The dialog is also shown at the end of this method with
		// the default image, so a load result can call show again on the same dialog.
		ImageTools.getBitmapFromUrl(urlImage,
				new ListenerLoadBitmapFromWeb() {



					@Override
					public void onError(String e) {
						// On a load error the dialog is shown with the default image. This passes
						// the localized label, not the type tag, so the analytics label differs
						// from the other paths.
						showAlertOfTheDay(thing);
					}

					@Override
					public void onBitmapLoaded(final Bitmap bmp) {

						UiThreadTools.runOnUIThread(new ListenerOnUIThread() {

							@Override
							public void runOnUIThread() {

								img.setImageBitmap(bmp);

								// The bitmap is set on the UI thread before the dialog is shown
								// again so the loaded image replaces the default one.
								showAlertOfTheDay(typeThing);
							}
						});

					}
				});
		img.setAdjustViewBounds(true);

		linearLayout.addView(space);
		if (description != null)
			linearLayout.addView(description_text);
		linearLayout.addView(img);

		linearLayout.setOnClickListener(new OnClickListenerNew() {

			@Override
			public void onClick(View v) {

				super.fade(v);
				// Clicking anywhere on the content closes the dialog and opens the link, the same
				// as the positive button.
				if (alertThingOfDay != null)
					alertThingOfDay.dismiss();

				openUrl(urlToOpen, typeThing);

			}
		});



		builder.setView(linearLayout);

		// The dialog is created here, after the async load started; a callback firing before this
		// line finds it null or finds the previous dialog.
		alertThingOfDay = builder.create();

		showAlertOfTheDay(typeThing);
	}

	private String determineYoutubeThumb(String urlToOpen) {

		String urlImage = THUMB_YOUTUBE.replace(YOUTUBE_ID, 
				urlToOpen.substring(urlToOpen.indexOf("=") + 1, urlToOpen.length()));

		MyLog.debug("======= AlertBox.java - urlImage youtube = " + urlImage);	

		return urlImage;
	}

	/**
	 * Does nothing while no dialog has been created; otherwise shows it and logs a "displayed"
	 * event each time it is called.
	 */
	private void showAlertOfTheDay(String typeThing) {
		if (alertThingOfDay != null) {
			show(mActivity, alertThingOfDay);
			Analytics.sendAppEvent(mActivity, "AlertBox_OfTheDay", OF_THE_DAY + typeThing, "displayed", null);
		}
	}

	private void openUrl(String urlToOpen, String typeThing) {
		new InternetTools(mActivity).openIntent(urlToOpen);
		Analytics.sendAppEvent(mActivity, "AlertBox_OfTheDay", OF_THE_DAY + typeThing, "opened", null);
	}

	/**
	 * Sets a filter to the given editText<br>
	 * It only accepts the letters from A to Z (no spaces) and also max number of letters
	 * @param mActivity
	 * @param met
	 */
	public static void setFiltersEditTextNickname(Activity mActivity, EditText met){

		// The character filter runs before the length filter, so rejected text never counts toward
		// the maximum length.
		met.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						for (int i = start; i < end; i++) {
							// The whole source is tested against letters and spaces, and any space
							// at position i rejects it, so a paste with one bad character is
							// dropped entirely ("" replaces the insertion). Returning null keeps
							// the input as typed. An empty source skips the loop and is accepted.
							if (!source.toString().matches("[a-zA-Z ]+") || source.charAt(i) == ' ')
								return "";
						}
						return null;
					}
				},
				new InputFilter.LengthFilter(SettingsActivity.MAX_CHARACTERS_NICKNAME)
		});

	}

	public static void setFiltersErrorEditTextNickname(final Activity mActivity, final AlertDialog alert, final EditText met) {

		// Get nickname of the current user
		String nickname = MApplication.getCurrentUser(mActivity).getNickname();

		// Listener of TextEdit that imposes some Error strings
		met.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable e) {

				// Length is checked on every edit; outside the min to max range an error is set
				// and the positive button disabled, otherwise the button is enabled again. The
				// error is not cleared here when the length becomes valid.
				if (e.length() < SettingsActivity.MIN_CHARACTERS_NICKNAME || e.length() > SettingsActivity.MAX_CHARACTERS_NICKNAME) {
					met.setError(mActivity.getString(R.string.betweenXandYCharacters, 
							"" +SettingsActivity.MIN_CHARACTERS_NICKNAME, 
							"" +SettingsActivity.MAX_CHARACTERS_NICKNAME));
					// Disables the positive button if string.length is not between min and max
					if (alert != null)
						alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				} else {
					if (alert != null)
						alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				}
			}
		});

		// Sets nickname in editText
		met.setText(nickname);

		// Disables the positive button if nickname is empty
		if (nickname.isEmpty() && alert != null) {
			alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		}
	}

	/**
	 * Alert (editText + ok + cancel)
	 * @param title
	 * @param message
	 * @param handler
	 * @return
	 */
	public AlertDialog alertNickname(String title, String message,
			boolean autoDismiss,
			final ListenerNickname handler) {

		final EditText met = new EditText(mActivity);
		setFiltersEditTextNickname(mActivity, met);

		AlertDialog ad = buildAlertBox(title == null ? getString(R.string.nicknameRequired) : title, message, getString(android.R.string.ok), getString(android.R.string.cancel), null,null, autoDismiss, 
				new ListenerAlertBox() {
					@Override
					public void onPositiveButton() {
						// The text is read at click time, so the saved nickname is whatever passed
						// the input filters.
						MyLog.debug("nickname=editText.getText().toString()=" + met.getText().toString());
						MApplication.getCurrentUser(mActivity).setNickname(met.getText().toString());
						if (handler != null)
							handler.onNicknameSaved(met.getText().toString());
					}
				})
				// Set an EditText view to get user input 
				.setView(met, ResolutionNew.dpToPx(20), ResolutionNew.dpToPx(20), ResolutionNew.dpToPx(20), ResolutionNew.dpToPx(20)).create();

		ad.setOnShowListener(onShowListener);
		ad.setOnDismissListener(onDismissListener);
		show(mActivity, ad);
		// Filters needing the dialog's buttons are attached after show(), because getButton
		// returns the buttons only once the dialog has been shown.
		setFiltersErrorEditTextNickname(mActivity, ad, met);

		return ad;
	}

	/**
	 * Builds an alert with an EditText and an OK button, without displaying it
	 * @return the created alert
	 */
	public AlertDialog alertWithEditText(
			String title, 
			String message, 
			final ListenerEditText listener){

		final EditText met = new EditText(mActivity);
		met.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				listener.onTextChanged(s.toString(), met);
			}
		});

		AlertDialog alert = buildAlertBox(title, message, getString(android.R.string.ok), null, null,null, false, 
				new ListenerAlertBox() {

					@Override
					public void onPositiveButton() {
						listener.onTextValidatedByOKButton(met.getText().toString(), met);
					}
				})
				// Set an EditText view to get user input 
				.setView(met, ResolutionNew.dpToPx(20), ResolutionNew.dpToPx(20), ResolutionNew.dpToPx(20), ResolutionNew.dpToPx(20)).create();
		alert.setOnDismissListener(onDismissListener);

		return alert;
	}

	/**
	 * Alert which displays the given message and buttons (yes and cancel) 
	 * @param message
	 * @param listener may be null
	 */
	public void warning(String message, ListenerAlertBox listener){
		displayAlertBox(getString(android.R.string.dialog_alert_title), message, 
				getString(R.string.yes), getString(android.R.string.cancel), 
				null, null, true, 
				listener);
	}

	/**
	 * Displays a list of countries which can be clicked in order to get the country
	 * @param title displayed at the top of the dialog list
	 * @see #alertChooseCountryInGivenLocaleList(String, Locale[], ListenerCountry)
	 */
	public void alertChooseCountryInAllCountriesList(String title, ListenerCountry listener) {
		alertChooseCountryInGivenLocaleList(title, Locale.getAvailableLocales(), listener);
	}

	/**
	 * 
	 * @param locales list of locales to build the list of
	 * @param listener receives the clicked item, the country name, the ISO 3166 3-letter country code
	 * and the 2-letter country code (null if none)
	 */
	public void alertChooseCountryInGivenLocaleList(String title, Locale[] locales, final ListenerCountry listener) {
		try {
			List<String> countriesList = new ArrayList<String>();
			String countryDisplayLanguage;
			String countryISO3;
			String countryName;
			String item;
			for (Locale loc : locales) {
				try {
					countryDisplayLanguage = loc.getDisplayCountry();
					countryISO3 = loc.getISO3Country();
					countryName = loc.getCountry();
					if (countryDisplayLanguage != null && countryISO3 != null) {
						// Each entry has the form "Name (ISO3, CC)", or "Name (ISO3)" when the
						// locale has no country code. NFD splits accents into separate marks,
						// which are removed after Latin letters, so "Côte" becomes "Cote"; other
						// scripts are kept and composed again.
						item = Normalizer.normalize(
								countryDisplayLanguage 
								+ " (" + countryISO3 + (countryName.isEmpty() ? "" : ", " + countryName) + ")", 
								Normalizer.Form.NFD);
						item = Normalizer.normalize(item.replaceAll("(?<=\\p{IsLatin})\\p{M}+",""), Normalizer.Form.NFC);


						// Locales without a country give only " ()", which this check drops;
						// duplicates from several languages of the same country are kept once.
						if (item.trim().length() > 2 && !countriesList.contains(item)) {
							countriesList.add(item);
						}
					}
				} catch (Exception countryException) {
				}
			}

			// Countries sorted
			Collections.sort(countriesList);


			// Copy the elements from list to array
			final CharSequence[] itemsCountryList = countriesList.toArray(new CharSequence[countriesList.size()]);

			// the title of the alert box 
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(title);

			//set list of countries
			builder.setItems(itemsCountryList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					// Get items
					String clickedString = (String) itemsCountryList[item];

					// Country name
					String name = clickedString.substring(0, clickedString.indexOf("(")).trim();

					// ISO code
					String code = clickedString.substring(
							clickedString.indexOf("(") + 1, 
							clickedString.indexOf(clickedString.contains(",") ? "," : ")")).trim();

					// country
					String country = null;
					if (clickedString.contains(","))
						country =  clickedString.substring(clickedString.indexOf(",") + 2).replace(")", "").trim();

					listener.onCountryChosen(clickedString, name, code, country);

				}
			});

			// Displays dialog
			mAlertDialog = builder.create();

			mAlertDialog.setOnShowListener(onShowListener);
			mAlertDialog.setOnDismissListener(onDismissListener);

			// The dialog is kept in mAlertDialog so isShowing() reports on it.
			showImmersive(mAlertDialog);
		} catch (Exception e) {
			toastSimple(e.toString());
		}

	}

	/**
	 * Displays a list of language which can be clicked in order to get the language
	 * @param title displayed at the top of the dialog list
	 * @see #alertChooseLanguageInGivenLocaleListList(String, Locale[], ListenerLanguage)
	 */
	public void alertChooseLanguageInAlllanguagesList(String title, ListenerLanguage listener) {
		alertChooseLanguageInGivenLocaleListList(title, Locale.getAvailableLocales(), listener);
	}


	/**
	 * Displays a list of language which can be clicked in order to get the language
	 * @param title displayed at the top of the dialog list
	 * @param listener receives the 3-letter language code (or the clicked item if none), the language name,
	 * the 2-letter language code and null
	 */
	public void alertChooseLanguageInGivenLocaleListList(String title, Locale[] locales, final ListenerLanguage listener) {
		try {
			List<String> languagesList = new ArrayList<String>();
			String languageISO;
			String languageISO3;
			String languageName;
			String item;
			for (Locale loc : locales) {
				try {
					languageISO = loc.getLanguage();
					languageISO3 = loc.getISO3Language();
					languageName = loc.getDisplayLanguage();
					if (languageISO != null && languageName != null) {

						// Entries have the form "Name (xx, xxx)". The single "|" evaluates both
						// sides, so a null ISO3 code would throw here and the locale would be
						// skipped by the catch.
						item = Normalizer.normalize(
								languageName + " (" + languageISO + (languageISO3 == null | languageISO3.isEmpty() ? "" : ", " + languageISO3) + ")", 
								Normalizer.Form.NFD);

						// Accents after Latin letters are removed; other scripts are kept.
						item = Normalizer.normalize(item.replaceAll("(?<=\\p{IsLatin})\\p{M}+",""), Normalizer.Form.NFC);

						if (item.trim().length() > 2 && !languagesList.contains(item))
							languagesList.add(item);
					}
				} catch (Exception e) {
				}
			}

			Collections.sort(languagesList);

			// Copy the elements from list to array
			final CharSequence[] itemsCountryList = languagesList.toArray(new CharSequence[languagesList.size()]);

			// the title of the alert box 
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(title);

			//set list of languages
			builder.setItems(itemsCountryList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					// Get items
					String clickedString = (String) itemsCountryList[item];

					// language name
					String name = clickedString.substring(0, clickedString.indexOf("(")).trim();

					// ISO code
					String languageISO = clickedString.substring(
							clickedString.indexOf("(") + 1, 
							clickedString.indexOf(clickedString.contains(",") ? "," : ")")).trim();

					// ISO code 3 letters
					String languageISO3 = clickedString.contains(",") ? 
							clickedString.substring(clickedString.indexOf(",") + 2).replace(")", "").trim() : 
								clickedString;

					listener.onLanguageChosen(languageISO3, name, languageISO, null);

				}
			});

			// Displays dialog
			mAlertDialog = builder.create();

			mAlertDialog.setOnShowListener(onShowListener);
			mAlertDialog.setOnDismissListener(onDismissListener);

			showImmersive(mAlertDialog);
		} catch (Exception e) {
			toastSimple(e.toString());
		}
	}

	/**
	 * Displays an alert which connects the user to Google services, or disconnects him if he is connected
	 * @param baseGameActivity
	 */
	public void alertGoogleConnectionOrDisconnection(final BaseGameActivity baseGameActivity) {

		GoogleApiClient google = baseGameActivity.getGameHelper().getApiClient();
		boolean isConnected = google == null ? false : google.isConnected();
		MyLog.debug("========= AlertBox.java - "
				+ "====== alert google : googleApiClient is null ? " + (google == null));
		displayAlertBox(getString(R.string.googleServices),
				getString(isConnected ? R.string.youAreConnected : R.string.youAreDisconnected),
				getString(isConnected ? R.string.disconnected : R.string.connect),
						getString(android.R.string.cancel),
								null,
								null, 
								false, 
								new ListenerAlertBox() {
					@Override
					public void onPositiveButton() {

						// The connection state is read when the alert is built, so the action
						// matches the button label even if the state changes while the alert is
						// open.
						if (isConnected)
							baseGameActivity.getGameHelper().disconnect();
						else
							baseGameActivity.getGameHelper().beginUserInitiatedSignIn();
					}
				});
	}

	/**
	 * Displays an alert about a new version, which opens the given url
	 * @param message
	 * @param urlToGo
	 */
	public void popupUpdate(String message, final String urlToGo){
		displayAlertBox(getString(R.string.newVersion),
				message,
				getString(R.string.update),
				null,null,
				null, 
				false, 
				new ListenerAlertBox() {
					@Override
					public void onPositiveButton() {
						MyLog.debug("============= AlertBox.java urlToGo=" + urlToGo);
						new InternetTools(mActivity).openIntent(urlToGo);
					}
				});
	}

	/**
	 * Displays a welcome back alert with the given gift
	 * @param gift
	 */
	public void alertWelcomeBackWithGift(String gift, ListenerAlertBox listener){

		displayAlertBox(getString(R.string.welcomeBack),
				getString(R.string.happyToSeeYouGift) + gift, 
				getString(android.R.string.ok), null, null, null, false, listener);
	}

	/**
	 * Just alert box with only one button
	 * @param title
	 * @param text
	 */
	public void alertSimple(String title, String text){
		displayAlertBox(title, 
				text,
				mActivity.getString(android.R.string.ok), 
				null, 
				null, 
				null, 
				true,
				null);
	}

	/****
	 * Display alert box with two choices
	 * @param title
	 * @param text
	 * @param listener
	 */
	public void alertYesNo(String title, String text, final ListenerAlertBox listener){

		displayAlertBox(title, 
				text,
				getString(android.R.string.yes),
				getString(android.R.string.no),
				null,
				null,
				false, 
				new ListenerAlertBox() {

					@Override
					public void onPositiveButton() {
						if (listener != null)
							listener.onPositiveButton();
					}

					@Override
					public void onNegativeButton() {
						if (listener != null)
							listener.onNegativeButton();
					}
				});
	}

	/***
	 * Called when an alert closes: notifies the dismiss listener and hides the navigation bar again if auto immersive is set.
	 * <br/>
	 * Listener can be null, see {@link #setListener(ListenerAlertBox)}
	 */
	protected DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (mListenerDismiss != null)
				mListenerDismiss.onDismiss();

			if (autoImmersive)
				ThemesNew.hideNavigationBar(mActivity);

			MyLog.debug("==================== AlertBox ------ onDismiss autoImmersive="  + autoImmersive);
		}
	};

	/***
	 * Logs when an alert is shown.
	 */
	private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {

		@Override
		public void onShow(DialogInterface dialog) {

			MyLog.debug("========= AlertBox.java ------ onShow");			

		}
	};

	/***
	 * If alert displayed is accessible and displayed
	 */
	public boolean isShowing() {
		// False when no dialog has been created yet.
		if (mAlertDialog != null)
			return mAlertDialog.isShowing();
		else
			return false;
	}

	/**
	 * Shows a short toast, cancelling the previous one
	 * @param message
	 */
	public void toastSimple(final String message){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					// The previous toast is cancelled first so quick calls replace one another
					// instead of queueing.
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
					toast.show();
				}catch(Exception e){
					Log.e("ERROR toastSimple", e.toString());
				}
			}
		});

	}

	/**
	 * Just a toast
	 */
	public static void toast(final Activity act, final String message, final int duration){
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			
			@Override
			public void runOnUIThread() {
				try{
					Toast.makeText(act, message, duration).show();
				}catch(Exception e){
					Log.e("ERROR toastShort", e.toString());
				}
			}
		});
	}
	
	/**
	 * Shows a toast with short duration
	 * @param activity
	 * @param message
	 */
	public static void toastShort(Activity activity, String message){
		
		toast(activity, message, Toast.LENGTH_SHORT);

	}
	
	/**
	 * Shows a toast with long duration
	 * @param activity
	 * @param message
	 */
	public static void toastLong(Activity activity, String message){
		
		toast(activity, message, Toast.LENGTH_LONG);

	}

	/**
	 * Shows a long toast, cancelling the previous one
	 * @param message
	 */
	public void toastSimpleLong(final String message){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(mActivity, message, Toast.LENGTH_LONG);
					toast.show();
				}catch(Exception e){
					Log.e("ERROR toastSimpleLong", e.toString());
				}
			}
		});

	}

	/***
	 * Cancel toast displays in alert
	 */
	public void cancelToast() {
		try {
			if (toast != null)
				toast.cancel();
		} catch (Exception e) {
			Log.e("ERROR cancelToast", e.toString());
		}

	}

	// 							---------------------------------------------------
	// 							---------------------------------------------------


	//								BUILD GENERIC ALERT BOX



	// 							---------------------------------------------------
	// 							---------------------------------------------------



	public void alertWhenLeaveActivity() {
		alertWhenLeaveActivity(null);
	}

	/** 
	 * @param listener. You don't need to set this parameter to kill the activity. You have to when you need to do thinks before killing the activity. After doing it, you should call {@link Activity#finish()}<br/>
	 * {@link #onDismissListener} is called here
	 */
	public void alertWhenLeaveActivity(final ListenerAlertBox listener) {
		displayAlertBox(
				getString(R.string.exit),
				null, 
				getString(R.string.yes), 
				getString(R.string.no),
				null,
				null,
				true, new ListenerAlertBox() {


					@Override
					public void onPositiveButton() {
						// With a listener, finishing the activity is left to it.
						if (listener != null)
							listener.onPositiveButton();
						else
							mActivity.finish();
					}
				});
	}

	/** 
	 * @param listener. Called before the activity is finished on positive button.<br/>
	 * {@link #onDismissListener} is called here
	 */
	public void alertWhenLeaveAppWithReview(final boolean withReviewIfUserHasntReviewed, final ListenerAlertBox listener) {
		displayAlertBox(
				getString(R.string.exit),
				getString(R.string.exitMessage),
				getString(android.R.string.yes),
				withReviewIfUserHasntReviewed && !AccountTools.hasReviewed(mActivity) ? 
						getString(R.string.review) : 
							getString(android.R.string.cancel),
							null,
							null,
							true,
							new ListenerAlertBox() {


					@Override
					public void onPositiveButton() {
						if (listener != null)
							listener.onPositiveButton();

						// The activity is finished after the listener runs, even when a listener
						// is given.
						mActivity.finish();
					}

					@Override
					public void onNegativeButton() {


						// The review page opens only when reviews were requested and the user has
						// not reviewed yet; otherwise the negative button is just cancel.
						if (!AccountTools.hasReviewed(mActivity) && withReviewIfUserHasntReviewed)
							new InternetTools(mActivity).openIntent(Url.MARKET_APP(mActivity.getPackageName()));

						if (listener != null)
							listener.onNegativeButton();
					}
				});
	}

	/**
	 * Gets new AlertDialog.Builder whose alert has not been created nor displayed
	 * @param title
	 * @param message
	 * @param positiveText if null text button not set
	 * @param negativeText if null text button not set
	 * @param neutralText if null text button not set
	 * @param icon if null, then no icon
	 * @param cancelable
	 * @param listener
	 */
	public AlertDialog.Builder buildAlertBox(
			String title, 
			String message, 
			String positiveText, 
			String negativeText, 
			String neutralText,
			Object icon, 
			boolean cancelable,
			final ListenerAlertBox listener) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);

		// Any exception while configuring is swallowed, so the builder can come back partly
		// configured.
		try {
			alertDialog.setCancelable(cancelable);

			if (title != null) {
				alertDialog.setTitle(title);
			}

			if (message != null) {
				// Newlines become <br> because Html.fromHtml would otherwise merge them into
				// spaces.
				alertDialog.setMessage(Html.fromHtml(message.replace("\n", "<br>")));
			}

			// The icon is applied only when it is a Drawable or an Integer resource id; any other
			// type is ignored.
			if (icon != null) {
				if (icon instanceof Drawable)
					alertDialog.setIcon((Drawable) icon );
				else if (icon instanceof Integer)
					alertDialog.setIcon((Integer) icon);
			}

			if (positiveText != null) {
				alertDialog.setPositiveButton(
						positiveText, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								if (listener != null)
									listener.onPositiveButton();

							}
						});
			}

			if (negativeText != null) {
				alertDialog.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onNegativeButton();
					}
				});
			}

			if (neutralText != null) {
				alertDialog.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onNeutralButton();
					}
				});
			}

			// Cancelling by back press or touching outside reports onDismiss to the alert's own
			// listener, separate from the shared dismiss listener set below.
			if (cancelable) {
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (listener != null)
							listener.onDismiss();
					}
				});
			}

			alertDialog.setOnDismissListener(onDismissListener);

		} catch (Exception e) {
		}

		return alertDialog;

	}

	/**
	 * Gets new AlertDialog that has not been displayed
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param negativeText
	 * @param neutralText
	 * @param icon
	 * @param cancelable
	 * @param listener
	 * @return
	 */
	public AlertDialog createAlertBox(
			String title, 
			String message, 
			String positiveText, 
			String negativeText, 
			String neutralText,
			Object icon, 
			boolean cancelable,
			final ListenerAlertBox listener) {

		// Every created alert replaces mAlertDialog, so isShowing() reports only on the most
		// recent one.
		mAlertDialog = buildAlertBox(title, 
				message,
				positiveText, 
				negativeText, 
				neutralText, 
				icon, 
				cancelable, 
				listener).create();

		// Set event listener to AlertDialog
		mAlertDialog.setOnShowListener(onShowListener);
		// Set event listener to AlertDialog
		mAlertDialog.setOnDismissListener(onDismissListener);

		return mAlertDialog;
	}

	/**
	 * Creates and displays an alert on the UI thread
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param negativeText
	 * @param neutralText
	 * @param icon
	 * @param cancelable
	 * @param listener takes the result with onPositiveButton, onNegativeButton or onNeutralButton
	 * {@link #onDismissListener} is called here
	 */
	public void displayAlertBox(
			final String title,
			final String message, 
			final String positiveText,
			final String negativeText,
			final String neutralText,
			final Object icon,
			final boolean cancelable,
			final ListenerAlertBox listener) {


		// Creation is also posted to the UI thread because building a dialog from a background
		// thread fails.
		UiThreadTools.runOnUIThread(mActivity, new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {

				AlertDialog alertDialog = createAlertBox(title,
						message,
						positiveText,
						negativeText,
						neutralText,
						icon,
						cancelable,
						listener);

				// Show immersive alert dialog
				showImmersive(alertDialog);

			}
		});

	}	


	/** 
	 * Shows the alert box in immersive mode. 
	 * The alert window is made not focusable while it is shown, so that it does not take the focus from the activity and break its immersive view; then focus is allowed again.
	 * @param alert
	 */
	public void showImmersive(final AlertDialog alert) {

		// Nothing is shown for a null alert or a finishing activity; showing a dialog on a
		// finishing activity can throw a window leak or bad token error.
		if (alert == null || mActivity.isFinishing())
			return;

		UiThreadTools.runOnUIThread(mActivity, new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {

				// The window is made not focusable before show() so the dialog does not take focus
				// from the activity and drop its immersive flags; focus is allowed again only
				// after the system UI visibility has been reapplied. Moving clearFlags before
				// show() would let the navigation bar reappear.
				alert.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

				// The immersive visibility is set on the decor view before show(), so the first
				// frame of the dialog is already drawn without the system bars.
				if (ApiTools.isSystemUIVisibility())
					alert.getWindow().getDecorView().setSystemUiVisibility(
							ThemesNew.getVisibilityForImmersive());

				alert.show();

				// After show() the decor view gets the visibility the activity had when it was
				// created, so the dialog matches its host rather than a fixed immersive value.
				if (ApiTools.isFlagSystemUICompatible())
					alert.getWindow().getDecorView().setSystemUiVisibility(
							mTheme.getVisibilityActivityAsCreated());

				alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


			}
		} );

	}

	/** 
	 * Shows the alert box with the system UI visibility of the given activity. 
	 * The alert window is made not focusable while it is shown, so that it does not take the focus from the activity; then focus is allowed again.
	 * @param alert
	 */
	public static void show(final Activity act, final AlertDialog alert) {

		// Static variant that needs no AlertBox instance; it returns silently for a null alert or
		// a finishing activity.
		if (alert == null || act.isFinishing())
			return;

		UiThreadTools.runOnUIThread(act, new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {

				ThemesNew tn = new ThemesNew(act);				

				// Same order as showImmersive: not focusable, show, reapply visibility, then
				// focusable again. Unlike showImmersive, no immersive visibility is set before
				// show(), and a new theme object is built from the given activity each time.
				alert.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

				alert.show();

				if (ApiTools.isFlagSystemUICompatible())
					alert.getWindow().getDecorView().setSystemUiVisibility(
							tn.getVisibilityActivityAsCreated());

				alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


			}
		} );

	}
}

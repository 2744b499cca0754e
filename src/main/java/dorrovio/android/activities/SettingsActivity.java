/*
 * Preference screen plus static helpers for the app's on/off settings, language code and nickname.
 * The screen loads every preference from XML, then hides each one whose flag is missing or false
 * in the launch extras, so callers choose what to show through start or their own intent. Switches
 * are read and written in the default shared preferences under keys taken from string resources,
 * while the nickname goes through the current user object from MApplication. Notifications and
 * newsletter show a warning when switched off, and the nickname is length-checked before saving.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.util.Locale;

import dorrovio.android.R;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.themes.ThemesNew;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Intent extra names that choose which preferences are shown; the stored values use the
     * string-resource keys instead.
     */
    public static final String SOUND = "sound", VIBRATE = "vibrate", NOTIFICATIONS = "notifications", MUSIC = "music",
            NEWSLETTER = "newsletter", EFFECTS = "effects", NICKNAME = "nickname";
    public static final String LANGUAGE_CODE = "language_code";
    /**
     * Inclusive bounds on nickname length: 3 to 8 characters pass.
     */
    public static int MIN_CHARACTERS_NICKNAME = 3, MAX_CHARACTERS_NICKNAME = 8;

    protected AlertBox mAlert;
    public static String BASIC_PREFERENCES = "basic_preferences";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // --- Default Theme + Full-screen ---
        ThemesNew.setFullScreen(this, true);
        ThemesNew.setNoTitleActionBar(this);
        addPreferencesFromResource(R.xml.preferences);
        mAlert = new AlertBox(this);

        Bundle b = getIntent().getExtras();
        // Without extras every flag reads false, so all of these preferences are hidden.
        if (b == null) b = new Bundle();

        if (!b.getBoolean(SOUND, false)) hidePref(getString(R.string.sound_key));
        if (!b.getBoolean(MUSIC, false)) hidePref(getString(R.string.music_key));
        if (!b.getBoolean(VIBRATE, false)) hidePref(getString(R.string.vibrate_key));
        if (!b.getBoolean(EFFECTS, false)) hidePref(getString(R.string.effects_key));
        if (!b.getBoolean(NOTIFICATIONS, false)) hidePref(getString(R.string.notifications_key));
        else setNotificationPreferenceListener();
        if (!b.getBoolean(NEWSLETTER, false)) hidePref(getString(R.string.mails_key));
        else setMailPreferenceListener();
        if (!b.getBoolean(NICKNAME, false)) hidePref(getString(R.string.nickname_key));
        else setNicknamePreference();
    }

    private void setNotificationPreferenceListener() {
        setPreferenceListener(getString(R.string.notifications_key), getString(R.string.areYouSureDisableNotifications));
    }

    private void setMailPreferenceListener() {
        setPreferenceListener(getString(R.string.mails_key), getString(R.string.areYouSureDisableNewsletter));
    }

    /**
     * Expects the key to name a CheckBoxPreference in the loaded XML; any other preference type
     * makes the cast fail.
     */
    private void setPreferenceListener(String preferenceTag, final String alertMessage) {
        final CheckBoxPreference preferenceCheckBox = (CheckBoxPreference) findPreference(preferenceTag);

        preferenceCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning false leaves click handling to the default, so the box still toggles.
                return false;
            }
        });
        preferenceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only switching off triggers the warning; switching on is accepted without a
                // prompt.
                boolean b = TypesVar.booleanValue(newValue.toString());
                if (!b) {
                    mAlert.warning(alertMessage, new ListenerAlertBox() {

                        @Override
                        public void onPositiveButton() {
                        }

                        @Override
                        public void onNegativeButton() {
                            preferenceCheckBox.setChecked(true);
                        }

                        @Override
                        public void onDismiss() {
                            preferenceCheckBox.setChecked(true);
                        }
                    });
                }
                // The change is accepted right away, so the off value is stored first; choosing
                // the negative button or dismissing the warning sets the box back to checked,
                // while the positive button does nothing.
                return true;
            }
        });
    }

    private void setNicknamePreference() {
        final EditTextPreference nicknameEditPreference = (EditTextPreference) findPreference(getString(R.string.nickname_key));
        EditText editText = nicknameEditPreference.getEditText();

        // The stored nickname is preloaded into the summary and the text field only when it is
        // non-empty.
        String nickname = getNickname(this);
        if (!nickname.isEmpty()) {
            nicknameEditPreference.setSummary(nickname);
            nicknameEditPreference.setDefaultValue(nickname);
            nicknameEditPreference.setPersistent(true);

            editText.setText(nickname);
        }
        AlertBox.setFiltersEditTextNickname(this, editText);
        AlertBox.setFiltersErrorEditTextNickname(this, null, editText);

        nicknameEditPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String newNickname = newValue.toString();
                // Example: "Al" (2 characters) and "Alexandra" (9) are rejected with a toast, and
                // returning false keeps the old value; "Alex" (4) is accepted.
                if (newNickname.length() < MIN_CHARACTERS_NICKNAME || newNickname.length() > MAX_CHARACTERS_NICKNAME) {
                    mAlert.toastSimple(getString(R.string.betweenXandYCharacters, "" + MIN_CHARACTERS_NICKNAME, ""
                            + MAX_CHARACTERS_NICKNAME));
                    return false;
                } else {
                    nicknameEditPreference.setSummary(newNickname);
                    // The accepted nickname is also written to the current user object, which is
                    // where getNickname reads it from.
                    setNickname(SettingsActivity.this, newNickname);
                }
                return true;
            }
        });
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isSoundActive(Context context) {
        return isActive(context, R.string.sound_key);
    }

    public static boolean isMusicActive(Context context) {
        return isActive(context, R.string.music_key);
    }

    public static boolean isVibrateActive(Context context) {
        return isActive(context, R.string.vibrate_key);
    }

    public static boolean isNotificationsActive(Context context) {
        return isActive(context, R.string.notifications_key);
    }

    /**
     * Unlike the other switches, which count as on when never saved, the newsletter counts as off.
     */
    public static boolean isNewsletterActive(Context context) {
        return isActive(context, R.string.mails_key, false);
    }

    public static boolean isEffectsActive(Context context) {
        return isActive(context, R.string.effects_key);
    }

    public static String getNickname(Context context) {
        return MApplication.getCurrentUser(context).getNickname();
    }

    public static String getAppLanguageCode(Context context) {
        // Falls back to the device locale's language when no code has been stored.
        return getPreferences(context).getString(LANGUAGE_CODE, Locale.getDefault().getLanguage());
    }

    public static boolean isActive(Context context, int persistantResId) {
        return getPreferences(context).getBoolean(context.getString(persistantResId), true);
    }

    public static boolean isActive(Context context, int persistantResId, boolean defaultValue) {
        return getPreferences(context).getBoolean(context.getString(persistantResId), defaultValue);
    }

    public static void setSoundActive(Context context, boolean isActive) {
        setActive(context, R.string.sound_key, isActive);
    }

    public static void setMusicActive(Context context, boolean isActive) {
        setActive(context, R.string.music_key, isActive);
    }

    public static void setVibrateActive(Context context, boolean isActive) {
        setActive(context, R.string.vibrate_key, isActive);
    }

    public static void setNotificationsActive(Context context, boolean isActive) {
        setActive(context, R.string.notifications_key, isActive);
    }

    public static void setNewsletterActive(Context context, boolean isActive) {
        setActive(context, R.string.mails_key, isActive);
    }

    public static void setEffectsActive(Context context, boolean isActive) {
        setActive(context, R.string.effects_key, isActive);
    }

    public static void setActive(Context context, int persistantResId, boolean isActive) {
        // commit writes synchronously, so the new value is saved by the time this returns.
        getPreferences(context).edit().putBoolean(context.getString(persistantResId), isActive).commit();
    }

    public static void setNickname(Context context, String nickname) {
        MApplication.getCurrentUser(context).setNickname(nickname);
    }

    public static void setAppLanguageCode(Context context, String locales) {
        getPreferences(context).edit().putString(LANGUAGE_CODE, locales).commit();
    }

    private void disablePref(String key) {
        Preference pref = findPreference(key);
        if (pref != null) {
            pref.setEnabled(false);
            pref.setShouldDisableView(true);
        }
    }

    /**
     * Searches only one level down: each top-level entry must be a PreferenceCategory or the cast
     * throws, and only the first category holding the key loses it.
     */
    public void hidePref(String prefName) {
        int count = getPreferenceScreen().getPreferenceCount();
        for (int j = 0; j < count; j++) {
            PreferenceCategory preference = (PreferenceCategory) getPreferenceScreen().getPreference(j);
            if (preference != null) {
                Preference p = preference.findPreference(prefName);
                if (p != null) {
                    preference.removePreference(p);
                    break;
                }
            }

        }
    }

    private void addPreference() {
        CheckBoxPreference checkBoxPref = new CheckBoxPreference(this);
        getPreferenceScreen().addPreference(checkBoxPref);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Builds the extras that onCreate reads; the nickname flag is never passed here, so a screen
     * opened this way keeps the nickname preference hidden.
     */
    public static void start(Activity activity, boolean music, boolean sound, boolean vibrate, boolean notifications,
            boolean newsletter, boolean effects) {
        activity.startActivity(new Intent(activity, SettingsActivity.class).putExtra(MUSIC, music).putExtra(SOUND, sound)
                .putExtra(VIBRATE, vibrate).putExtra(NOTIFICATIONS, notifications).putExtra(NEWSLETTER, newsletter)
                .putExtra(EFFECTS, effects));
    }

}

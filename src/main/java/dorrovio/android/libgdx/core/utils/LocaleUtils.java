package dorrovio.android.libgdx.core.utils;

import java.util.ArrayList;
import java.util.Locale;

public class LocaleUtils {

	/** récupère toutes les locales disponibles, exemple {"ar", "iw", "mr", "ne", "pa", "ps", "ru", "sd", "sk", "sl", "so", "sq", "sr", "st", "sv", "sw", "ta", "te", "th", "tr", "uk", "ur", "uz", "vi", "yi", "zh", "zu",...} */
	public static Locale[] getAllLocalesAvailableOnThisPhone() {
		return Locale.getAvailableLocales();
	}

	public static Locale[] getLocalesArray(String... pLocales) {
		// The list can be shorter than pLocales because invalid codes are skipped. toArray then
		// allocates a right-sized array; it does not pad with nulls.
		return getLocalesList(pLocales).toArray(new Locale[pLocales.length]);
	}

	public static ArrayList<Locale> getLocalesList(String... pLocales) {
		ArrayList<Locale> localesList = new ArrayList<Locale>();

		for (String code : pLocales) {
			// Only null and codes longer than three characters are rejected. Empty and other short
			// strings still become Locales.
			if (code != null && code.length() <= 3) {//ignore les codes de langue invalides
				Locale loc = new Locale(code);
				localesList.add(loc);
			}
		}
		return localesList;
	}

	public static ArrayList<String> getLanguageNamesList(String... pLocales) {
		return getLanguageNamesList(false, pLocales);
	}

	/**
	 * Retourne les noms des langues en minuscules {demande une String[] en paramètre valable, par exemple en faisant getResources().getStringArray(R.array.langs)}
	 
	 * @return Array of languages name such as : [english, français, română, deutsch, italiano, español]
	 */
	public static ArrayList<String> getLanguageNamesList(boolean pInDefaultLanguage, String... pLocales) {
		ArrayList<String> localesList = new ArrayList<>();

		for (String code : pLocales) {
			if (code != null && code.length() <= 3) {//ignore les codes de langue invalides
				Locale loc = new Locale(code);
				if (pInDefaultLanguage) {
					// true: names in the device default language. false: each language named in
					// itself, such as "français".
					localesList.add(loc.getDisplayLanguage().toLowerCase());
				} else {
					localesList.add(loc.getDisplayLanguage(loc).toLowerCase());
				}
			}
		}
		return localesList;
	}

}

package dorrovio.android.objects.listeners;

/**
 * Receives the chosen language as English name, two-letter code and display names.
 */
public interface ListenerLanguage {
	void onLanguageChosen(String languageEnglishName, String languageCode2Letters, String languageSelfBilingualName, String languageFakeLocalizedName);
}

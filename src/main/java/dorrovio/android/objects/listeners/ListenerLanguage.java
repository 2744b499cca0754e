package dorrovio.android.objects.listeners;

/**
 * Receives the chosen language's three-letter code (the whole item when it has none), its name and
 * its two-letter code; AlertBox passes null as the last argument.
 */
public interface ListenerLanguage {
	void onLanguageChosen(String languageISO3, String languageName, String languageISO, String languageFakeLocalizedName);
}

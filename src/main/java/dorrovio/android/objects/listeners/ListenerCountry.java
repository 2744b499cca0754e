package dorrovio.android.objects.listeners;

/**
 * Receives the clicked item, the country's name, its ISO 3166 three-letter code and its two-letter
 * code (null when it has none).
 */
public interface ListenerCountry{
	void onCountryChosen(String item, String countryName, String countryISO3, String countryCode);
}

package dorrovio.android.objects.listeners;

/**
 * Receives the chosen country's name, code, phone code and flag drawable resource name.
 */
public interface ListenerCountry{
	void onCountryChosen(String countryName, String givenCountryCode, String givenPhoneCode, String givenFlagDrawableResourceName);
}

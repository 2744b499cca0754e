package dorrovio.android.libgdx.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dorrovio.android.utils.ResourcesHelper;

/**
 * Static helpers with no state of their own beyond the shared pattern and matcher fields below.
 */
public class Functions
{

	static final String			CHARACTERS		= "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private static Pattern		pattern;
	private static Matcher		matcher;

	// Email Pattern
	private static final String	EMAIL_PATTERN	= "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	/**
	 * Validate Email with regular expression
	 * 
	 * @param email
	 * @return true valid email, false invalid email
	 */
	public static boolean validate(String email)
	{
		// Compiles the pattern on every call and writes shared static fields, so concurrent
		// callers can overwrite each other's matcher between these lines. A null email throws
		// NullPointerException.
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/** Concatène les éléments du tableau en les séparant par separator */
	public static String strinArrayToString(String[] array, String separator) {
		String result = "";
		for (int i = 0; i < array.length; i++) {
			// The separator is appended after every element except the last. For {"a","b","c"}
			// with "," this gives "a,b,c"; an empty array gives "".
			result = result + array[i] + (i == array.length - 1 ? "" : separator);
		}
		return result;
	}

	/** Retourne un nombre aléatoire entre 0 (inclus) et length (exclu) */
	public static int random(int length) {
		// length must be positive, otherwise nextInt throws IllegalArgumentException.
		return new Random().nextInt(length);
	}

	/**
	 * Retourne un nombre aléatoire entre min (inclus) et max (exclu), ou 0 si max <= min
	 */
	public static int randomBetween(int min, int max) {

		// For min=3, max=7 the range is 4 and the result is 3..6. The subtraction can overflow for
		// far-apart bounds and turn negative, which then returns 0.
		final int diff = max - min;
		if (diff <= 0) {
			return 0;
		}
		return new Random().nextInt(diff) + min;

	}

	public static String substring(String input, int beginIndex, String substring) {

		// The cut starts at beginIndex and ends before the first substring found from there; if
		// substring is absent, the rest of input is returned.
		int endIndex = input.indexOf(substring, beginIndex);
		return endIndex < 0 ? input.substring(beginIndex) : input.substring(beginIndex, endIndex);

	}

	/**
	 * Equivalent de la méthode String.contains mais pour un tableau
	 * @param array
	 * @param value
	 * @return
	 */
	public static <T> boolean contains(final T[] array, final T v) {
		// The identity check handles a null v, and equals is called on v, not e, so null elements
		// in the array never throw.
		for (final T e : array)
			if (e == v || v != null && v.equals(e))
				return true;

		return false;
	}

	/** Enleve les doublons dans une liste
	 * @param list
	 * @return
	 */
	public static <T> List<T> removeDuplicates(List<T> list) {
		// The set does not keep the original order, and the list passed in is modified in place
		// and then returned.
		HashSet<T> set = new HashSet<>();
		set.addAll(list);
		list.clear();
		list.addAll(set);
		return list;
	}

	public static Object getRandomKeyFromHashMap(HashMap<?, ?> map) {
		Random random = new Random();
		List<?> keys = new ArrayList(map.keySet());
		// An empty map makes nextInt(0) throw IllegalArgumentException.
		return keys.get(random.nextInt(keys.size()));
	}

	public static Object getRandomValueFromHashMap(HashMap<String, ?> map) {
		return map.get((String) getRandomKeyFromHashMap(map));
	}

	public static <T, E> T getKeyFromValueFromMap(Map<T, E> hm, E value) {
		// Returns the first matching key in the map's iteration order, or null when no value
		// matches. The equality check is null-aware, so a null value matches a null-valued entry.
		try {
			for (Map.Entry<T, E> o : hm.entrySet()) {
				if (Objects.equals(value, o.getValue())) {
					return o.getKey();
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

	/** Identifiant d'une ressource à partir de son nom et de son type */
	public static int getResourceIdWithString(Context c, String resourceWanted, ResourcesHelper.TypeR type) {
		return ResourcesHelper.getResourceIdWithString(c, resourceWanted, type);
	}

	/**
	 * Level de la batterie en pourcentage, 0 <= x <= 1
	 * 1 pour Full
	 * @param c
	 * @return
	 */
	public static float getBatteryPercents(Context c) {
		// Registering a null receiver with this filter returns the last sticky battery broadcast
		// without installing any listener. Here that result is used without a null check.
		Intent batteryStatus = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		float level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// The level is a float, so the division is fractional; level 45 at scale 100 gives 0.45.
		// On missing extras the raw level, -1, is returned.
		if (level >= 0 && scale > 0) {
			return level / scale;
		} else {
			// erreur : renvoyer la valeur en erreur
			return level;
		}
	}

	public static String join(ArrayList<String> c, String delimiter) {
		// Returns null for a null list and "" for an empty one.
		String rtn = null;
		if (c != null) {
			StringBuilder buffer = new StringBuilder();
			Iterator<String> iter = c.iterator();
			if (iter.hasNext())
				buffer.append(iter.next());
			while (iter.hasNext())
				buffer.append(delimiter).append(iter.next());
			rtn = buffer.toString();
		}
		return rtn;
	}

	/**
	 * Affiche dans les logs le hash (SHA, Base64) de chaque signature du package
	 */
	public static void printHashKey(Context pContext, String pPackage) {
		try {
			PackageInfo info = pContext.getPackageManager().getPackageInfo(pPackage, PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// Hashes each signing certificate and logs it as Base64. Failures are swallowed,
				// so nothing is logged for an unknown package.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d(pPackage, "keyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	public static void updateLanguage(Context pContext, String pLang) {
		Locale locale = new Locale(pLang);
		// Changes the JVM default locale as well as the resources of this Context only.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		pContext.getResources().updateConfiguration(config, pContext.getResources().getDisplayMetrics());
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
			MyLog.error("== thread sleep error =" + e.toString());
		}
	}

	public static AlertDialog buildProfileResultDialog(Activity pContext, Pair<String/*title*/, String/*value*/>... pInfos) {
		StringBuilder message = new StringBuilder();
		for (Pair<String, String> info : pInfos) {
			// The titles are inserted as HTML without escaping, so markup in them is rendered.
			message.append(String.format("<h3>%s</h3>", info.first));
			message.append(String.valueOf(info.second));
			message.append("<br><br>");
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(pContext);
		alertDialogBuilder.setMessage(Html.fromHtml(message.toString())).setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		return alertDialogBuilder.create();
	}

	/** retourne une chaine avec le format souhaité.
	 * <li> Exemple : formatScore(234) retourne 234.</li>
	 * <li> Exemple : formatScore(3) 003.</li>
	 * <li> Exemple : formatScore(45) retourne 045.</li>*/
	public static String formatScore(int pScore) {
		// Negative scores show as "000". Numbers of three or more digits are left unpadded.
		if (pScore < 0) {
			pScore = 0;
		}
		String score = String.valueOf(pScore);
		if (score.length() == 1) {
			score = "00" + score;
		} else if (score.length() == 2) {
			score = "0" + score;
		}
		return score;
	}

	/** Retourne une chaine de caractères aléatoires
	 * <b>ATTENTION il n'y a pas d'espaces, tu pourras afficher direct la chaine</b>
	 * @param min
	 * @param max
	 * @return */
	public static String randomString(int min, int max) {


		Random rnd = new Random();
		StringBuilder sb = new StringBuilder();
		// Builds max random characters, then drops a random prefix of 0..max-min characters, so
		// the length is min..max. When max<=min the drop is 0 and the length is max.
		for (int i = 0; i < max; i++)
			sb.append(CHARACTERS.charAt(rnd.nextInt(CHARACTERS.length())));
		return sb.substring(randomBetween(0, max - min + 1));
	}

	/** Retourne un nombre aléatoire entre pS (inclus) et pE (exclu),
	 * complété par des zéros à gauche jusqu'à pNumberOfDigits chiffres.
	 * <li> Exemple : getRandomNumberWithFixedStringLenght(1, 9, 2) retourne 01 à 08</li>
	 * @param pS
	 * @param pE
	 * @param pNumberOfDigits
	 * @return
	 */
	public static String getRandomNumberWithFixedStringLenght(int pS, int pE, int pNumberOfDigits) {
		int number = randomBetween(pS, pE);
		// For 1, 9, 2 this gives "01" to "08". A value with more digits than pNumberOfDigits is
		// not cut.
		return String.format(Locale.FRANCE, "%0" + pNumberOfDigits + "d", number);
	}

}

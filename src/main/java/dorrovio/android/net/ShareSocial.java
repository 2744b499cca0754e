/*
 * Shares text on a chosen social site. When the site's app package is installed, an ACTION_SEND
 * intent aimed at that app is started; otherwise the site's web share address, with the encoded
 * text appended, is opened for viewing. Two static maps keyed by SocialWebsite supply the package
 * names and the web prefixes. tweet and shareUrlFacebook are shortcuts for shareText, and
 * sharePlainText sends text to any app that handles ACTION_SEND.
 */
package dorrovio.android.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;

import dorrovio.android.utils.PackagesInstalledAndIntentTools;

public class ShareSocial {
	
	public static enum SocialWebsite {
		FACEBOOK, TWITTER, INSTAGRAM, PINTEREST, GOOGLE_PLUS;
	}
	
	/**
	 * Package names that shareText and shareImage check to choose between the app and the web.
	 */
	public static HashMap<SocialWebsite, String> PACKAGES = new HashMap<SocialWebsite, String>(){
		{
			put(SocialWebsite.FACEBOOK, "com.facebook.katana");
			put(SocialWebsite.TWITTER, "com.twitter.android");
			put(SocialWebsite.INSTAGRAM, "com.instagram.android");
			put(SocialWebsite.PINTEREST, "com.instagram.android");
			put(SocialWebsite.GOOGLE_PLUS, "com.pinterest");
		}
	};
	
	/**
	 * Prefixes to which the url-encoded text is appended when the app is not installed.
	 */
	public static HashMap<SocialWebsite, String> WEBSITES_SHARED = new HashMap<SocialWebsite, String>(){
		{
			put(SocialWebsite.FACEBOOK, "https://www.facebook.com/sharer/sharer.php?u=");
			put(SocialWebsite.TWITTER, "https://twitter.com/intent/tweet?text=");
			put(SocialWebsite.INSTAGRAM, "com.instagram.android");
			put(SocialWebsite.PINTEREST, "com.instagram.android");
			put(SocialWebsite.GOOGLE_PLUS, "com.pinterest");
		}
	};
	
	public static void shareText(Activity a, String textShare, SocialWebsite site){
		
		Intent intent = null;
		
		if(PackagesInstalledAndIntentTools.isPackageInstalled_2(a, PACKAGES.get(site))){
			intent = new Intent(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setPackage(PACKAGES.get(site));
			intent.putExtra(Intent.EXTRA_TEXT, textShare);
		}else{
			intent = new Intent(Intent.ACTION_VIEW);
			// For example, "hi there" on TWITTER becomes the tweet prefix followed by
			// "hi%20there".
			intent.setData(Uri.parse(WEBSITES_SHARED.get(site) + Uri.encode(textShare)));
		}
		
		a.startActivity(intent);
	}
	
	public static void tweet(Activity a, String tweet){
		shareText(a, tweet, SocialWebsite.TWITTER);
	}
	
	public static void shareUrlFacebook(Activity a, String toShare){
		shareText(a, toShare, SocialWebsite.FACEBOOK);
	}
	
	/**
	 * Returns the intent instead of starting it: a text/plain ACTION_SEND, aimed at the site's app
	 * only when that app is installed; the caller must add the content and start it.
	 */
	public static Intent shareImage(Context c, Bitmap imageToShare, SocialWebsite site){
				
		Intent intent = new Intent();
		
		intent.setAction(Intent.ACTION_SEND);
		
		intent.setType("text/plain");
		
		if(PackagesInstalledAndIntentTools.isPackageInstalled_2(c, PACKAGES.get(site))){
			intent.setPackage(PACKAGES.get(site));
		}
		
		return intent;
	}

	/*** Builds a tweet share url from the given parts, then returns the message.
	 * 
	 * @param message Text Body.
	 * @param url The optional url to add.
	 * @param hashTags Array of HashTag 
	 * 
	 * @param via Optional -> which account tweet this Tweet.
	 */
	public static String createTweet(String message, String url, String[] hashTags, String via){

		// Hashtags are joined with commas and the trailing comma is removed, so {"a","b"} gives
		// "a,b"; a null array throws.
		String hashTag = "";

		for(String str : hashTags){
			hashTag += str + ",";
		}

		if(hashTag.length() > 0)
			hashTag = hashTag.substring(0, hashTag.length() - 1);

		String intentUri = "http://twitter.com/share?" + "text=" + message + "&"
				+ "url=" + url + "&" + "hashtags=" + hashTag + "&" + "via="+ via;

		return message;
	}

	public static void sharePlainText(Context c, String message){

		Intent sharingIntent = new Intent();

		// NEW_TASK is required to start an activity from a Context that is not an Activity.
		sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, message);

		sharingIntent.setType("text/plain");

		c.startActivity(sharingIntent);    		

	}

}

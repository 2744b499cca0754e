/*
 * Throttles ad display. It stores the time of the last ad, in milliseconds, in a private "timer"
 * preferences file, and allows a new ad only after the configured interval has passed. One shared
 * instance is created on the first getInstance call, with its interval read from AdsToolsValues in
 * seconds. Callers check canShowAds, then call setLastAdsDisplayedTime after showing an ad.
 */
package dorrovio.android.libgdx.core.ads;

import android.content.Context;
import android.content.SharedPreferences;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;

public class AdsTimer 
{
	private static AdsTimer adTimerInstance = null;

	private Context mContext;
	
	// Timer in Ms between displayed ads
	private long timeBewteenAds = 1000;

	public AdsTimer(Context context,int timeBewteenAds)
	{
		mPrefs = context.getSharedPreferences("timer", Context.MODE_PRIVATE);
	    // Converts seconds to milliseconds, so 30 becomes 30000.
	    this.timeBewteenAds = timeBewteenAds*1000;
	    mContext=context;
	}
	
	public static synchronized AdsTimer getInstance(Context context)
	{
		if(adTimerInstance == null)
		{
			// The context from the first call is kept, and later calls ignore their argument.
			adTimerInstance = new AdsTimer(context,AdsToolsValues.getInstance(context).getAdTimerTimeBetweenAds());
			MyLog.debug("=============== AdsTimer.java -  getInstance() - created");
		}

		return adTimerInstance;
	}


	  private SharedPreferences mPrefs;
	 
	  public long getLastAdsDisplayedTime() 
	  {
	    // With no stored time the default is now, so before the first save canShowAds returns
	    // false unless the interval is zero or less.
	    return mPrefs.getLong("last", MyTime.getCurrentMs());
	  }
 
	  public void setLastAdsDisplayedTime() 
	  {
		  setLastAdsDisplayedTime(MyTime.getCurrentMs()); 
	  }
	  
	  public void setLastAdsDisplayedTime(long last) 
	  {
		   mPrefs.edit().putLong("last", last).commit();
	  }
	  
	  public boolean canShowAds()
	  {
		  // Verifie si les AdsTimer sont actifs
		  if(!AdsToolsValues.getInstance(mContext).isAdTimerActive()) return true;
		  
		  MyLog.debug("=============== AdsTimer.java - canShowAds timeBewteenAds : " +timeBewteenAds+ " - getLastAdsDisplayedTime(): " +getLastAdsDisplayedTime()   );
		  MyLog.debug("=============== AdsTimer.java - canShowAds (MyTime.getCurrentMs() - timeBewteenAds): " +(MyTime.getCurrentMs()-(timeBewteenAds))   );
		  
		    //Si le dernier affichage de pub date d'au moins timeBewteenAds, renvoie true pour autoriser l'affichage
		  
		    if (getLastAdsDisplayedTime() <= MyTime.getCurrentMs()-(timeBewteenAds))
		    {
		    	// With an interval of 30000 and a last display at 100000, the test at now 125000
		    	// is 100000 <= 95000, which is false. At now 130000 it is 100000 <= 100000, which
		    	// is true.
		    	MyLog.debug("=============== AdsTimer.java - canShowAds true");
		    	return true;
		    }
		    else
		    {
		    	MyLog.debug("=============== AdsTimer.java - canShowAds false");
		    	return false;
		    }
	  
	  
	  }
	  

}

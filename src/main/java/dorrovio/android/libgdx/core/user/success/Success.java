/*
 * Represents one achievement, identified by a developer-chosen id, with display data and a point
 * value, and stores its date and count in the current user's prefs. Construction loads the stored
 * date and count; define and setIcon return this, so the display data can be set in a chain.
 * achieve gives value as success points to the current user, stamps the date and bumps the count,
 * and it refuses when the achievement is unique and already achieved. A date above zero means
 * achieved, and removeAchieved clears only the date.
 */
package dorrovio.android.libgdx.core.user.success;

import android.content.Context;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;

public class Success {
	public String title;

	public String description;

	public int priority;

	private Context mContext;

	/** idObject is a key given by developer */
	public String id;

	/**
	 * 0 means not achieved; otherwise it holds the time in milliseconds of the last achieve.
	 */
	public long date=0;

	/**
	 * Success points credited to the user on each successful achieve.
	 */
	public long value=0;

	private final boolean LOG=true;

	private final String TAG="============== "+this.getClass().getSimpleName()+" - ";

	/**
	 * Keys join the prefix, DATE or COUNT, and the id with no separator: id "boss" gives
	 * "SUCCESS_KEY_DATEboss" and "SUCCESS_KEY_COUNTboss".
	 */
	public final String SUCCESS_KEY="SUCCESS_KEY_";

	public final String DATE="DATE";

	public final String COUNT="COUNT";

	/**
	 * Number of times achieved; removeAchieved leaves it as it is.
	 */
	public long count=0;

	/** set to true if this success can be done only once or false if you can re-do the operation and re-get the success eternally*/
	public boolean unique=true;

	public int icon=0;

	/** idObject give by developer*/
	public Success(Context _context, String _id) { 
		init( _context,  _id,true); 
	}

	public Success(Context _context, String _id,boolean _unique)
	{

		init( _context,  _id, _unique);
	}

	/**
	 * mContext must be set before getDate and getCount, because both reach storage through
	 * MApplication.getCurrentUser(mContext).
	 */
	private void init(Context _context, String _id,boolean _unique)
	{
		mContext=_context;
		id=_id;
		unique=_unique;
		getDate();
		getCount();
	}


	public Success define(String _title, String _description, int _priority,long _value )
	{
		title=_title;
		description=_description;
		priority=_priority;
		value=_value;

		return this;
	}

	public Success setIcon(int _icon)
	{
		icon=_icon;
		return this;
	}

	private long getDate()
	{
		// Reads from whichever user is current at call time, so one Success object can report a
		// different state after the user changes.
		date=MApplication.getCurrentUser(mContext).mPrefs.getLong(SUCCESS_KEY + DATE + id, 0);
		if(LOG) MyLog.debug(TAG+"id="+id+" - getDate() - (date="+date+")");
		return date;
	}

	private void setDate(long _date)
	{
		date=_date;
		if(LOG) MyLog.debug(TAG+"id="+id+" - setDate() - (date="+date+")");
		MApplication.getCurrentUser(mContext).mPrefs.putLong(SUCCESS_KEY + DATE + id,date);
	}

	private long getCount()
	{
		count=MApplication.getCurrentUser(mContext).mPrefs.getLong(SUCCESS_KEY + COUNT + id, 0);
		if(LOG) MyLog.debug(TAG+"id="+id+" - getCount()  - count="+count);
		return count;
	}

	private void incrementCount()
	{
		count=getCount();
		count++;
		if(LOG) MyLog.debug(TAG+"id="+id+" - incrementCount() - count="+count);
		MApplication.getCurrentUser(mContext).mPrefs.putLong(SUCCESS_KEY + COUNT + id, count);
	}

	/** Tell if the succes is already achieved*/
	public boolean isAchieved()
	{
		// Reloads the date from storage on every call, refreshing the date field.
		if( getDate()>0)
		{
			if(LOG) MyLog.debug(TAG+"id="+id+" - is Achieved()=true (date="+date+")");
			return true;
		} else {
			if(LOG) MyLog.debug(TAG+"id="+id+" - is Achieved()=false (date="+date+")");
			return false;
		}
	}


	public boolean achieve()
	{

		// Non-unique successes skip the check, so each call credits value again and increments
		// count.
		if( isAchieved()&&unique)
		{
			if(LOG) MyLog.debug(TAG+"id="+id+" - achieve=false, already achieved... (date="+date+")");

			return false;	
		} else {

			// Points are credited first, then the date is stamped, then the count is bumped.
			MApplication.getCurrentUser(mContext).incrementSuccessPoints(value);
			setDate(MyTime.getCurrentMs());	
			incrementCount();
			if(LOG) MyLog.debug(TAG+"id="+id+" - achieve()=true (date="+date+")");

			return true;
		}

	}


	/**
	 * Clear this success - but count remains
	 */
	public void removeAchieved()
	{
		// With the date back at 0, isAchieved returns false, so even a unique success can be
		// achieved and rewarded again.
		setDate(0);
	}


}

/*
 * Holds an in-memory registry of Success objects keyed by id; achieve and isAchieved look the id
 * up and delegate to that Success, returning false for an unregistered id. Nothing is persisted
 * here; the stored state lives in each Success.
 */
package dorrovio.android.libgdx.core.user.success;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dorrovio.android.libgdx.core.utils.MyLog;

public class Successes {
	private Context mContext;
	private final boolean LOG=true;
	
	private final String TAG="============== "+this.getClass().getSimpleName()+" - ";
	/**
	 * Keyed by Success.id at insertion time; adding another Success with the same id replaces the
	 * earlier one. getIdAndSuccesses returns this live map, so changes made through it affect the
	 * registry.
	 */
	private HashMap<String,Success> mSuccesList= new HashMap<String, Success>();
	
	public Successes(Context _context) 
	{
		mContext=_context;
	}

	public HashMap<String,Success> getIdAndSuccesses()
	{
		return mSuccesList;	
	}
	
	/**
	 * Builds a new list on each call, in HashMap iteration order rather than insertion order or
	 * priority.
	 */
	public ArrayList<Success> getSuccessesOnly()
	{	
		ArrayList<Success>successes= new ArrayList<Success>();
		for (Map.Entry<String, Success> entry : mSuccesList.entrySet()) {
			successes.add(entry.getValue());
		}
		return successes;
	}

	public void add(Success _success)
	{
		// The id is read only once, here, so changing it later leaves the entry under the old key
		// and remove then misses it.
		mSuccesList.put(_success.id, _success);
	}
	
	public Success get(String _id)
	{
		return mSuccesList.get(_id);
	}
	
	
	public void remove(Success _success)
	{
		mSuccesList.remove(_success.id);	
	}
	
	/** call it to achieve a success within your game anywhere at anytime but you give the id*/
	public boolean achieve(String _id)
	{
		// An unknown id returns false, the same result as a unique success that is already
		// achieved, so callers can't tell the two apart.
		boolean achieved=false;
		
		Success success=mSuccesList.get(_id);
		if(success!=null)
		{
			achieved = success.achieve();
			if(LOG) MyLog.debug(TAG+"id="+_id+" - achieve()="+achieved+"");
		} else {
			if(LOG) MyLog.debug(TAG+"id="+_id+" - achieve() success=null");
		}
		
		return achieved;
	}
	
	public boolean isAchieved(String _id)
	{
		Success success=mSuccesList.get(_id);
		if(success!=null)
		{
			return success.isAchieved();
		} else {
			return false;
		}
	}
	
}

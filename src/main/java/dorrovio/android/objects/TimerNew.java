/*
 * Schedules one delayed callback on a Handler. When it fires, it either reports a tick while a
 * repeat count remains or stops and reports completion. start records the time that finishNow logs
 * as the duration.
 */
package dorrovio.android.objects;

import android.os.Handler;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.listeners.ListenerTimer;

public class TimerNew implements Runnable {
	/**
	 * The no-argument Handler binds to the creating thread's Looper, so run executes on that
	 * thread.
	 */
	private Handler handler=new Handler();
	private ListenerTimer listener;
	private boolean scheduled=false;
	private long repeat=0,time, waitingMs;
	
	public TimerNew(long waitingMs, ListenerTimer listener){
		this.listener=listener;
		this.waitingMs=waitingMs;
	}

	public TimerNew start(){
		start(waitingMs);
		return this;
	}
	public TimerNew start(long waitMs){
		time=MyTime.getCurrentMs();
		MyLog.debug("========== TimerNew.java - start - waitMs="+waitMs+" TIME="+time);
		handler.postDelayed(this, waitMs);
		scheduled=true;
		return this;
	}
	public void stop(){
		handler.removeCallbacks(this);
		scheduled=false;
	}
	public void finishNow(){
		stop();
		listener.onFinish();
		MyLog.debug("========== TimerNew.java - finishNow - TIME="+MyTime.getCurrentMs()+" - duration="+(MyTime.getCurrentMs()-time));
	}
	
	public void setRepeat(long repeat){
		this.repeat=repeat;
	}

	public boolean isScheduled(){
		return scheduled;
	}
	@Override
	public void run() {
		// With repeat 2, a run calls onTick(2, waitingMs) and leaves 1. Nothing here reposts, so a
		// further tick needs another start.
		if(repeat>0){
			if(listener!=null)	listener.onTick(repeat,waitingMs);
			repeat-=1;
		}
		else 	finishNow();
	}
}

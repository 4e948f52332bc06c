/*
 * Singleton that holds at most one pending prompt and decides whether to show it, using per-id
 * counters kept in PreferenceCache. start() must run first: it bumps the global run count, resets
 * pending state, detects a version change and starts PromptPoller on the main looper. request()
 * takes an id, a type (1 for version change, 2 for elapsed time, 4 for run count) and a threshold.
 * A lower type replaces a pending one. Once the activity is in the foreground, fire() runs the
 * pending callback at most once per instance and records a show date or run count under its id.
 */
package com.quarovex.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.as.quarovex.config.VersionConfig;
import com.quarovex.preference.PreferenceCache;

public class PromptScheduler {
	private long runTimeMillis = -1;
	/**
	 * Global run count returned by incrementRunCount in start(); -1 until start() runs.
	 */
	private long curRunCount = -1;
	/**
	 * Records whether the pending prompt was requested with an id above 1000; fire() reads it to
	 * mark a type 2 prompt as shown for good.
	 */
	private boolean singleFire = false;
	/**
	 * True when the installed versionCode differs from both VersionConfig values; type 1 requests
	 * are only accepted when this is true.
	 */
	private boolean versionIncremented = false;
	/** Set by block(); while true all further requests are refused */
	private boolean blocked = false;
	private Runnable pendingRunnable = null;
	private int pendingId = -1;
	/** Prompt type; a request of a lower type replaces a pending prompt of a higher type */
	private int pendingType = -1;
	/**
	 * Set after the first fire; start() doesn't reset it, so an instance fires at most once.
	 */
	private boolean fired = false;
	Handler handler;
	/**
	 * Interval PromptPoller uses between checks, and also the first delay after start().
	 */
	public static int checkIntervalMillis = 5000;

	private Context context;
	
	/**
	 * -1 means no run count was ever stored for this id.
	 */
	private long getRunCount(int id) {
		return PreferenceCache.getInstance(context).getLong("run_count_id_"+id, -1);
	}
	
	private static PromptScheduler instance;
	private PromptScheduler(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronised. The first context passed is kept for the instance's life, and later ones
	 * are ignored.
	 */
	public static PromptScheduler getInstance(Context context) {
		if (instance == null){
			instance = new PromptScheduler(context);
		}
		return instance;
	}
	
	private void setRunCount(int id,long c) {
		PreferenceCache.getInstance(context).putLong("run_count_id_"+id, c);
		// Every setter commits at once, so each call is a separate write.
		PreferenceCache.getInstance(context).commit();
	}
	
	private long getShowDate(int id) {
		// 0 means no date was ever recorded; -1 is written once a single-fire type 2 prompt has
		// been shown.
		return PreferenceCache.getInstance(context).getLong("show_date_id_"+id,0);
	}

	private void setShowDate(int id,long c) {
		PreferenceCache.getInstance(context).putLong("show_date_id_"+id, c);
		PreferenceCache.getInstance(context).commit();
	}
	
	final void fire() {
		// Requires a pending callback and a foreground activity. The callback runs before its
		// bookkeeping is saved, so if it throws, nothing is recorded and fired stays false.
		if(!fired && pendingRunnable != null && ActivityMain.isInForeground) {
			pendingRunnable.run();
			if (pendingType == 2) {
				if (singleFire) {
					// -1 fails both date tests in request(), so this id never shows again;
					// otherwise the timer restarts from now.
					setShowDate(pendingId,-1);
				} else {
					setShowDate(pendingId,System.currentTimeMillis());
				}
			} else if (pendingType == 4) {
				// Stores one less than the current run count. E.g. at run 20 it stores 19, so a
				// repeat comes only when curRunCount - 19 > threshold, and a single-fire request,
				// which needs -1, is refused.
				setRunCount(pendingId,curRunCount-1);
			} else if (pendingType == 1) {
				// Any stored value other than -1 blocks later type 1 requests for this id.
				setRunCount(pendingId,1);
			}
			fired = true;
		}
	}
	
	private long incrementRunCount() {
		// The count only grows when external storage write permission is granted; otherwise the
		// stored value is returned unchanged, which is 0 on first use.
		boolean writeGranted = ContextCompat.checkSelfPermission(context,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		long curRunCount = PreferenceCache.getInstance(context).getLong("run_count",0);
		if (writeGranted) {
			curRunCount++;
			PreferenceCache.getInstance(context).putLong("run_count",curRunCount);
			PreferenceCache.getInstance(context).commit();
			String msg = "Run count "+curRunCount;
		} else {
			String msg = "Run count inc blocked by FS permission "+curRunCount;
		}
		return curRunCount;
	}
	
	public void start() {
		runTimeMillis = System.currentTimeMillis();
		curRunCount = incrementRunCount();		
		pendingRunnable = null;
		pendingId = -1;
		pendingType = -1;
		blocked = false;
		singleFire = false;
		int prevVersionCode = 0;
		int currentVersionCode = 0;
		try {
			// versionCode of the installed package, compared below with the two values from
			// VersionConfig.
			prevVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
			currentVersionCode = VersionConfig.getInstance().getCurrentVersionCode();			
			int paidVersionCode = VersionConfig.getInstance().getPaidVersionCode();
			// E.g. installed 42, current 41 and paid 40 gives true; if the installed code equals
			// either value, it is false. If an exception is thrown, the field keeps its previous
			// value, which is false for a new instance.
			versionIncremented = (prevVersionCode!=currentVersionCode)&&(paidVersionCode != prevVersionCode); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		//if version incremented, move the legacy show date to prompt id 100
		if (versionIncremented) {
			PreferenceCache cache = PreferenceCache.getInstance(context);
			long prevCount = cache.getLong("show_date",0);
			long prevDate = cache.getLong("show_date_id_100",0);
			// Skipped when there is no legacy value or when id 100 is already marked as shown
			// (-1); zeroing the old key keeps the move from happening twice.
			if (prevCount!=0 && prevDate >= 0) {
				cache.putLong("show_date", 0);
				cache.putLong("show_date_id_100", prevCount);
				cache.commit();
			}
		}
		String msg = "runTime="+runTimeMillis+" curRunCount="+curRunCount+" wasVersionInc="+versionIncremented;
		// The handler is bound to the main looper, so polling and fire() run on the UI thread
		// whichever thread called start().
		handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new PromptPoller(this), checkIntervalMillis);
	}

	public void request(int id, int type, int threshold, Runnable callback) {
		String msg = "Asked for id="+id+" type="+type+" at "+threshold+" with block="+blocked+" askerRun="+pendingRunnable+" askerType="+pendingType;
		// After block(), every request returns here until the next start().
		if(blocked) {
			return;
		}
		// A pending prompt is replaced only by a lower type; a request of equal or higher type is
		// dropped.
		if (pendingRunnable != null && pendingType <= type) {
			return;
		}
		// Ids above 1000 mean single-fire, and 1000 is subtracted to get the stored id, e.g. 1105
		// becomes 105. This local hides the field of the same name.
		boolean singleFire = id > 1000;
		if (singleFire) {
			id = id - 1000;
		}
		if (type == 1) {
			if (pendingType == -1 || pendingType > type) {
				long runnedCount = getRunCount(id);
				boolean prevVersionNeverShowed = runnedCount==-1;
				// The prompt is queued only after a version change and only for an id with no
				// stored run count; fire() then stores 1, so this happens once per id.
				if (versionIncremented & prevVersionNeverShowed) {
					pendingRunnable = callback;
					pendingId = id;
					pendingType = type;
				} else {
					msg = "Refused on version increment runnedCount="+runnedCount+" wasVersionInc="+versionIncremented;
				}
			}
		} else if (type == 2) {
			if (pendingType == -1 || pendingType > type) {
				long prevDate = getShowDate(id);
				// The first request for a non-single-fire id only starts the timer and shows
				// nothing. With threshold 86400000, a request made more than a day after the
				// stored date queues the prompt. A single-fire id with no stored date is skipped,
				// since only a positive date can pass.
				if ((prevDate==0)&&(!singleFire)) {
					setShowDate(id,System.currentTimeMillis());
				} else if((prevDate>0) && (System.currentTimeMillis()-prevDate>threshold)) {
					pendingRunnable = callback;
					pendingId = id;
					pendingType = type;
					this.singleFire = singleFire;
				} else {
					msg = "Skipping on time passed singleFire="+singleFire+" diff="+(System.currentTimeMillis()-prevDate);
				}
			}
		} else if (type == 4) {
			long prevRunnedCount = getRunCount(id);
			// Single-fire needs no stored count and a run count at or above threshold; a repeat
			// needs the runs since the stored count to exceed threshold. E.g. stored 19 and
			// threshold 10: run 30 passes (11 > 10) and run 29 fails. With nothing stored, -1
			// makes the repeat test curRunCount + 1 > threshold.
			if ((singleFire && prevRunnedCount==-1 && (curRunCount>=threshold)) || (!singleFire && curRunCount-prevRunnedCount>threshold)) {
				pendingRunnable = callback;
				pendingId = id;
				pendingType = type;
				this.singleFire = singleFire;
			} else {
				msg = "Refused on run count singleFire="+singleFire+" runnedCount="+prevRunnedCount;
			}
		}
	}
	
	/**
	 * Drops any pending prompt and refuses further requests until the next start().
	 */
	public void block() {
		blocked = true;
		pendingRunnable = null;
		pendingId = -1;
		pendingType = -1;
	}
	
	/**
	 * The next getInstance builds a fresh scheduler with fired false. A poller already posted by
	 * this instance still holds this instance and calls fire on it.
	 */
	public void releaseInstance() {
		instance = null;
	}
}

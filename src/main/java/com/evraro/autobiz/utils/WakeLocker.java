/*
 * Keeps at most one static wake lock that turns the screen on and keeps it lit. Acquiring again
 * releases the previous lock first, and releasing clears the reference, so a second release does
 * nothing.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;
	
	public static void releaseWakeLock() {
		if(wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}

	@SuppressWarnings("deprecation")
	public static void acquireWakeLock(Context context) {
		if(wakeLock != null)
			wakeLock.release();
		
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(pm.FULL_WAKE_LOCK | pm.ACQUIRE_CAUSES_WAKEUP |pm.ON_AFTER_RELEASE, "WakeLock");
		wakeLock.acquire();
		
	}

}

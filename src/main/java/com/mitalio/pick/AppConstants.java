package com.mitalio.pick;

/**
 * 
 * Constants class.
 * A default value is given to maxSelection.
 * 
 *
 */
public class AppConstants {

	/**
	 * Public, static and mutable, so a change made at runtime is seen by every later reader.
	 */
	public static int maxSelection = 10;
}

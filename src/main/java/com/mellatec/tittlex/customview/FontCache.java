/*
 * Loads Typefaces from the app's assets by file name and keeps each one in a static, process-wide
 * table, so later lookups for the same name reuse one object.
 */
package com.mellatec.tittlex.customview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache 
{

	private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

	public static Typeface get(String name, Context context) {
		Typeface tf = fontCache.get(name);
		if(tf == null) {
			try {
				tf = Typeface.createFromAsset(context.getAssets(), name);
			}
			catch (Exception e) {
				// A missing or unreadable asset returns null and is not cached, so a later call
				// tries the load again.
				return null;
			}
			fontCache.put(name, tf);
		}
		return tf;
	}

}

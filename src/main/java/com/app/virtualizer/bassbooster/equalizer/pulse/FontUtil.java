/*
 * Applies the Raleway font from the app's assets to a view tree, walking it depth-first: each
 * TextView gets the typeface, each ViewGroup passes it to its children, and other views are left
 * as they are.
 */
package com.app.virtualizer.bassbooster.equalizer.pulse;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtil {

	/**
	 * Sets the bundled Raleway font on the given view and on every TextView under it.
	 */
	public static void setTypeface(Context context, View view) {
		// One Typeface is created per call and shared by the whole tree.
		setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_Regular.ttf"), view);
	}

	private static void setTypeface(Typeface typeface, View view) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setTypeface(typeface, group.getChildAt(i));
			}
		}
	}
}

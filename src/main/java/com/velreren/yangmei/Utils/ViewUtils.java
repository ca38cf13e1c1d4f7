/*
 * Static view helpers: the findViewById overloads cast the found view to whatever type the caller
 * assigns, and ErrorIcon loads the error drawable with preset bounds.
 */
package com.velreren.yangmei.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.velreren.yangmei.R;

public final class ViewUtils {
	
    @SuppressWarnings("unchecked")
	public static <E extends View> E findViewById(Activity activity, int resId) {
        return (E)activity.findViewById(resId);
    }
    
    @SuppressWarnings("unchecked")
	public static <E extends View> E findViewById(View view, int resId) {
        return (E)view.findViewById(resId);
    }

	public static Drawable ErrorIcon(Context context) {
		Drawable errorIcon = context.getResources().getDrawable(R.drawable.error);
		// Bounds of 50 by 50 pixels, not scaled for screen density, let callers draw the icon
		// without sizing it themselves.
		errorIcon.setBounds(0, 0, 50, 50);
		return errorIcon;
	}
}

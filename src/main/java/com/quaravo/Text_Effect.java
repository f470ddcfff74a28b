/*
 * A TextView that draws its text in the RegularText.otf font from the app's assets; each of its
 * three constructors sets it.
 */
package com.quaravo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Text_Effect extends TextView{
	
	public Text_Effect(Context context) {
		super(context);
		applyTypeface();
	}

	public Text_Effect(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public Text_Effect(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyTypeface();
	}

	public static Typeface loadTypeface(Context context)
	{
		// Creates a new Typeface on each call.
		return Typeface.createFromAsset(context.getAssets(), "RegularText.otf");
	}

	public void applyTypeface()
	{
		// Skipped in the layout editor preview, where the view keeps its default font.
		if (isInEditMode())
		{
			return;
		}

		setTypeface(loadTypeface(getContext()));
	}
	
	
	
}

/*
 * Gives every instance the light sans-serif typeface, whether it is built in code or inflated from
 * layout XML.
 */
package print.io.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the light sans-serif font.
 */
public class TextViewFontLight extends TextView {

	public TextViewFontLight(Context context) {
		// Code-built views go through the two-argument constructor, so they also get the typeface.
		this(context, null);
	}

	public TextViewFontLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}
}

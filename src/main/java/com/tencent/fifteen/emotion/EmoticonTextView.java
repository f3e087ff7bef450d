/*
 * Text view that runs every text it receives through the emoticon parser, using a size and spacing
 * read from styled attributes. initAttributes stores the context and the two values, using -1 when
 * no attributes or no value is given. setText then passes these values to the parser.
 */
package com.tencent.fifteen.emotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.fifteen.AppStyleables;
import com.tencent.fifteen.murphy.view.PatchedTextView;

public class EmoticonTextView extends PatchedTextView {
	private Context context;

	private int emoticonSize;
	private int emoticonSpacing;

	public EmoticonTextView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public EmoticonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public EmoticonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			this.context = context;
			this.emoticonSize = -1;
			this.emoticonSpacing = -1;
		} else {
			this.context = context;
			// Index 0 of the styleable is read as the emoticon size and index 1 as the spacing,
			// both as integers.
			TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.Emoticon);
			this.emoticonSize = ta.getInt(0, -1);
			this.emoticonSpacing = ta.getInt(1, -1);
			ta.recycle();
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Until initAttributes has stored the context, for example while the superclass
		// constructor runs, text is set to null rather than parsed.
		if (context == null || text == null) {
			super.setText(null, type);
		} else {
			CharSequence replacedContent = EmoticonTextParser.replaceEmoticons(context, this, text, this.emoticonSize, this.emoticonSpacing);
			super.setText(replacedContent, type);
		}
	}
}

package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * TextView that cuts its own text to maxLines and appends "...", telling listeners when the cut
 * state flips.
 */
public class EllipsizeText extends TextView {
	private final List listeners = new ArrayList();

	public static interface EllipsizeListener {
		void onEllipsizeChanged(boolean isEllipsized);
	}

	private boolean ellipsized;
	private boolean textDirty;
	/**
	 * Two lines until setMaxLines is called; zero or less turns cutting off.
	 */
	private int maxLines = 2;
	private float spacingMultiplier = 1.0f;
	private float spacingAdd = 0.0f;
	/**
	 * True while ellipsizeText sets the cut text, so onTextChanged keeps the full text in
	 * sourceText.
	 */
	private boolean settingText;
	private String sourceText;

	public EllipsizeText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// Ellipsize settings are not respected
	}

	@Override
	public void setMaxLines(final int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
		textDirty = true;
	}

	/**
	 * Determine how much the line spacing (the lines themselves) are
	 * multiplied.
	 * 
	 * @param add
	 *            Extra spacing added to each line
	 * @param mult
	 *            Factor by which the line itself is multiplied (1.0 = no
	 *            difference, and thus default).
	 */
	@Override
	public void setLineSpacing(final float add, final float mult) {
		spacingAdd = add;
		spacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	/**
	 * Remember the new text as the source to ellipsize.
	 */
	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before,
			final int after) {
		super.onTextChanged(text, start, before, after);

		// We don't actually need to do ellipsis if the setText() call was
		// invoked already by
		// the method below.
		if (!settingText) {
			sourceText = text.toString();
			textDirty = true;
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Respond to state changes
		if (textDirty) {
			// Layout needs re-ellipsize, so reset text
			super.setEllipsize(null);
			// then ellipsize (which resets textDirty)
			ellipsizeText();
		}

		super.onDraw(canvas);
	}

	/**
	 * Measures against the full source text each time, never against an earlier cut result.
	 */
	private void ellipsizeText() {
		String text = sourceText;
		// Whether text has been cut
		boolean cut = false;
		try {
			if (maxLines > 0) {
				Layout layout = buildLayout(text);

				if (layout.getLineCount() > maxLines) {
					// First guess keeps the text up to the end of line maxLines, less one
					// character and surrounding spaces; with 2 lines ending at offset 40, that is
					// characters 0 to 38, trimmed.
					text = sourceText.substring(0, layout.getLineEnd(maxLines - 1) - 1).trim();

					layout = buildLayout(text + "...");
					while (layout.getLineCount() > maxLines) {
						// Shortens one character at a time until the text plus "..." fits,
						// rebuilding the whole layout at each step.
						text = sourceText.substring(0, text.length() - 1).trim();
						layout = buildLayout(text + "...");
					}
					text += "...";
					cut = true;
				}
			}
		} catch (final Exception e) {
			Logger.log("EllipsizeText", e);
			// On any failure, the full uncut text is shown.
			text = sourceText;
		} finally {
			// Check that we have the right text in the text field
			if (!text.equals(getText())) {
				// Avoid an infinite loop
				settingText = true;
				try {
					setText(text);
				} finally {
					// Done
					settingText = false;
				}
			}
			// Cleared even after a failure, so drawing does not retry until the text or maxLines
			// changes.
			textDirty = false;

			// Alert listener
			if (cut != ellipsized) {
				ellipsized = cut;
				for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
					((EllipsizeListener) iterator.next()).onEllipsizeChanged(cut);
				}
			}
		}
	}

	/**
	 * Used by ellipsizeText() to build a layout with the given text string.
	 * 
	 * @param text
	 *            String for which to build a layout
	 * @return Layout with the specified text
	 */
	private Layout buildLayout(final String text) {
		// Wrap width is the view width less horizontal padding, so the result follows the current
		// view size.
		return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft()
				- getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd,
				false);
	}
}

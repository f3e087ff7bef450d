/*
 * Helpers for text views and image layout: a shared keyword list, string checks, HTML text with a
 * badge image, image load options for fixed and grid sizes, input validation with toasts, and a
 * line-overflow test. Grid sizing goes through calcAvailableWidth. It uses the screen width, fixed
 * 10dp side padding and the static spacing value, which AndroidUtils reads from the theme when the
 * class loads. Methods taking a WeakReference return early when the context has been collected.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TextViewUtils {
	/**
	 * Created lazily by addKeyword; duplicate keywords are kept.
	 */
	private static ArrayList keywords;
	/**
	 * Read once at class load, so it reflects the theme held at that moment, or 10 if there is
	 * none.
	 */
	public static int spacing = AndroidUtils.getStyledDimension(new int[]{ R.attr.spacedp_4 }, 10);
	private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);
	
	public static void addKeyword(String keyword) {
		if (keywords==null) keywords = new ArrayList();
		keywords.add(keyword);
	}
	
	public static boolean containsKeyword(String keyword) {
		return (keywords!=null && !TextUtils.isEmpty(keyword) && keywords.contains(keyword));
	}
	
	public static void clearKeywords() {
		if (keywords!=null) keywords.clear();
	}
	
	public static String abbreviate(String text) {
		// Strings over 20 characters are cut to their first 17 plus three dots, so the result is
		// exactly 20 characters long.
		if (!TextUtils.isEmpty(text) && text.length()>20) {
			return text.substring(0,17) +"...";			
		}
		return text;
	}
	
	public static boolean allNotEmpty(String... conditions) {
		boolean result = false;
		for (String i : conditions) {
			// Returns false at the first null or empty argument. With no arguments the loop is
			// skipped and the result is true.
			if (i==null || "".equals(i)) return result;
		}
		result = true;
		return result;
	}
	
	public static String toLocalUrl(String url) {
		// Non-empty paths containing neither "file:" nor "http" anywhere get a file: prefix. The
		// check uses the trimmed text, but the prefix goes on the original, so /sdcard/a.png
		// becomes file:/sdcard/a.png.
		if (allNotEmpty(url) && url.trim().indexOf("file:")<0 && url.trim().indexOf("http")<0) {
			return "file:"+ url;
		}
		return url;
	}
	
	/**
	 * 设置comment badge
	 */
	public static void setHtmlText(WeakReference contextReference, int badgeType, 
			String commentContent, TextView textviewcomment) {
		// Cleared first, so the view shows nothing when the context is gone and the method returns
		// early.
		textviewcomment.setText("");

		if (contextReference==null) return;
		Context context = (Context) contextReference.get();
		if (context==null) return;

		// Any positive badgeType appends an inline image tag two spaces after the text, and
		// FanCircleImageGetter supplies its drawable.
		if (badgeType==0xFF || badgeType > 0) {
			String content = commentContent;
			content += "  ";
			String badge = "<img src='image1' />";
			content += badge;

			try {
				// FanCircleImageGetter receives the badge type and resolves the image1 source. If
				// parsing throws, the view stays empty.
				textviewcomment.setText(Html.fromHtml(content, new FanCircleImageGetter(badgeType, context), null));
			} catch (Exception ex) {	
				ex.printStackTrace();
			}
		}
		else
			textviewcomment.setText(commentContent);
	}

	public static ImageWorker.LoadOptions newImageConfig(int defaultDrawableId, int width, int height){
		ImageWorker.LoadOptions config = new ImageWorker.LoadOptions();
		config.placeholderResId = defaultDrawableId;
		config.reqWidth = width;
		config.reqHeight = height;
		config.useFileSource = false;
		config.useDefaultPlaceholder = false;
		return config;
	}

	@SuppressWarnings("deprecation")
	public static double calcAvailableWidth(WeakReference weakReference, View controller, View container,float numPerRow){
		double displayW = 0;
		if (weakReference==null) return displayW;
		Context context = (Context) weakReference.get();
		if (context==null) return displayW;

		int itemLeftPadding = DisplayUtils.dipToPx(context, 10.0F);
		int itemRightPadding = DisplayUtils.dipToPx(context, 10.0F);
		int measuredWidth = DisplayUtils.getScreenWidth(context);
		// Worked example: on a 1080 px screen at 3x density, 10dp padding is 30 px per side. With
		// 3 items per row and spacing 12, the result is 1080-60-24 = 996.
		double availableSpace = measuredWidth - itemLeftPadding - itemRightPadding - (Math.ceil(numPerRow) - 1) * spacing;
		// Continuing the example with 5 px container padding per side: 996/3-10 = 322.
		displayW = availableSpace / numPerRow - container.getPaddingLeft() - container.getPaddingRight();
		
		return displayW;
	}
	
	public static ImageWorker.LoadOptions newGridImageConfig(WeakReference weakReference, View controller, View container,float numPerRow, int defaultDrawableId){
		ImageWorker.LoadOptions config = new ImageWorker.LoadOptions();
		config.placeholderResId = defaultDrawableId;
		config.scaleType = ImageView.ScaleType.CENTER_CROP;
		
		double displayW = calcAvailableWidth(weakReference, controller, container, numPerRow);

		config.reqWidth = (int)displayW;
		// Height copies width, so grid images are square; a collected context makes both 0.
		config.reqHeight = config.reqWidth;
		config.useFileSource = false;
		config.useDefaultPlaceholder = false;
		return config;
	}
	
	public static boolean isNotBlank(String input) {
		return (input != null) && !("").equals(input.trim());
	}

	public static boolean validateInput(Context context, String input, ArrayList uploadImageList, int maxLength) {
		// Blank text passes only when at least one image is attached. Non-blank text is checked by
		// its untrimmed length.
		if (!TextViewUtils.isNotBlank(input)) {
			if (ImageUtils.isEmpty(uploadImageList)) {
				Toast.makeText(context, context.getResources().getString(R.string.input_cannot_empty), Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			if (input.length() > maxLength) {
				Toast.makeText(context, String.format(context.getResources().getString(R.string.has_more_than_x_words),maxLength), Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		return true;
	}
	
	public static boolean validateInput(Context context, String input, ArrayList uploadImageList) {
		// Uses a default limit of 100 characters.
		return validateInput(context, input, uploadImageList, 100);
	}
	
	public static boolean fitsInLines(Paint textPaint, String text, int width, int numberOfLines) {
		boolean result = false;
		if (!TextUtils.isEmpty(text)) {
			Rect bounds = new Rect();
			
			int textLen = text.length();
			int linesNum = 0;
			int left = 0, right = 0;
			// Grows the measured span one character at a time. A newline or an over-wide span
			// counts a line break, and the method returns true once the break count exceeds
			// numberOfLines. For example, "abcdefg" at a width fitting 3 characters, with
			// numberOfLines 1, breaks before d and before g, so the count reaches 2 and the result
			// is true.
			while (left<textLen && right<textLen) {
				right++;
				
				textPaint.getTextBounds(text, left, right, bounds);
				
				// left moves onto the newline itself, so the newline is measured as the first
				// character of the next span.
				if (right<textLen && text.charAt(right)=='\n') {
					linesNum++;
					left = right;
				} else if (bounds.width()>width) {
					linesNum++;
					// the character that overflowed starts the next line
					right--;
					// The overflowing character starts the next span. A single character wider
					// than width is counted again on every pass until the limit is exceeded and
					// true is returned.
					left = right;
				}
				
				if (linesNum>numberOfLines) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

}

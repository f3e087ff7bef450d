package com.tencent.fifteen.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoticon table, and the replacement of emoticon codes ("[微笑]") in text by their pictures.
 * The pictures are the drawables emoticon_01, emoticon_02, ... in table order.
 */
public class EmoticonTextParser {
	private static final String[] NAMES = {"微笑", "大笑", "害羞", "调皮", "惊讶", "流泪", "生气", "酷",
			"可爱", "得意", "疑问", "再见", "鼓掌", "爱心", "点赞", "加油"};
	private static final Pattern CODE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static List sEmoticons;
	private static Map sByText;

	public static class Emoticon {
		public String text;
		public int drawableId;
		public int code;
	}

	public static synchronized List getEmoticons(Context context) {
		if (sEmoticons == null) {
			List emoticons = new ArrayList();
			Map byText = new HashMap();
			for (int i = 0; i < NAMES.length; i++) {
				Emoticon emoticon = new Emoticon();
				emoticon.code = i + 1;
				emoticon.text = "[" + NAMES[i] + "]";
				emoticon.drawableId = context.getResources().getIdentifier(
						String.format("emoticon_%02d", i + 1), "drawable", context.getPackageName());
				emoticons.add(emoticon);
				byText.put(emoticon.text, emoticon);
			}
			sEmoticons = emoticons;
			sByText = byText;
		}
		return sEmoticons;
	}

	/**
	 * Returns text with each known emoticon code drawn as its picture, size pixels square and
	 * spacing pixels apart; -1 takes the text view's line height and no spacing.
	 */
	public static CharSequence replaceEmoticons(Context context, TextView textView, CharSequence text, int size, int spacing) {
		getEmoticons(context);
		int side = size > 0 ? size : textView.getLineHeight();
		int gap = spacing > 0 ? spacing : 0;
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = CODE_PATTERN.matcher(text);
		while (matcher.find()) {
			Emoticon emoticon = (Emoticon) sByText.get(matcher.group());
			if (emoticon == null || emoticon.drawableId == 0) {
				continue;
			}
			Drawable picture = context.getResources().getDrawable(emoticon.drawableId);
			Drawable drawable = new InsetDrawable(picture, gap / 2, 0, gap - gap / 2, 0);
			drawable.setBounds(0, 0, side + gap, side);
			builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}

/*
 * Types an emoticon into the EmoticonInputView of a shown EmoticonInputDialog under Robolectric,
 * then presses the send button and checks what the listener receives. The listener gets the plain
 * text with the emoticon cell's content description in place of the image.
 */
package com.tencent.fifteen.emotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.fifteen.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application keeps the app's own application class from starting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmoticonInputViewTest {

    @Test
    public void anEmoticonTypedInTheEditTextIsSentWithItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> sent = new ArrayList<String>();
        EmoticonInputDialog dialog = new EmoticonInputDialog(activity, new EmoticonInputView.EmoticonInputListener() {
            @Override
            public boolean onMessageSend(View v, String textContent) {
                sent.add(textContent);
                return true;
            }
        });
        dialog.show();
        EmoticonInputView input = dialog.getInputView();
        input.getEmoticonEditText().setText("go ");
        // The cursor sits after "go ", so the emoticon is inserted at the end.
        input.getEmoticonEditText().setSelection(3);
        input.resetPanel(true);
        // One second on the looper's clock lets the panel lay out, so the ViewPager has a GridView
        // as its first child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        GridView page = (GridView) ((ViewPager) input.findViewById(R.id.emoticonviewpager)).getChildAt(0);
        // The first cell of the first page.
        page.getChildAt(0).performClick();
        CharSequence typed = input.getEmoticonEditText().getText();
        // Exactly one ImageSpan shows the emoticon went in as an image.
        assertEquals(1, ((android.text.Spanned) typed).getSpans(0, typed.length(), ImageSpan.class).length);
        findText(input, "发送").performClick();

        assertEquals(1, sent.size());
        assertEquals("go " + page.getChildAt(0).getContentDescription(), sent.get(0));
    }

    /**
     * Depth first in child order; returns the first view whose text equals text, or null when none
     * does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Builds a CheerVoteView in a plain activity and checks that the left text shows the like share
 * and the right text the dislike share, as whole percentages, both after setVotes and right after
 * animateVotes. With 3 likes and 1 dislike, 3 of 4 gives 75 and 25. With 4 and 1, 4 of 5 gives 80
 * and 20, and the milk count reads 11.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.fifteen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The vote bar keeps the likes (flower) on the left and the dislikes (bolt) on the right. */
@RunWith(RobolectricTestRunner.class)
public class CheerVoteViewTest {

    @Test
    public void likesStayLeftAndDislikesRightWhenAVoteIsAnimated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheerVoteView view = new CheerVoteView(activity);
        TextView left = (TextView) view.findViewById(R.id.left_vote);
        TextView right = (TextView) view.findViewById(R.id.right_vote);

        view.setVotes(10, 3, 1);
        assertEquals("75", left.getText().toString());
        assertEquals("25", right.getText().toString());

        view.animateVotes(256, 11, 4, 1);
        assertEquals("80", left.getText().toString());
        assertEquals("20", right.getText().toString());
        assertEquals("11", ((TextView) view.findViewById(R.id.milk_num)).getText().toString());
    }
}

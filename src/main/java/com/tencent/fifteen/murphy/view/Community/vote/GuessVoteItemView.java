/*
 * One option row of a guess vote. setData shows the option title and then one of two layouts.
 * Before voting, it shows a checkbox that GuessVoteClickListener toggles. After voting, it shows a
 * result bar and percentage, with the checkbox kept only for the chosen option. clickAction,
 * checkBox and item are package-visible because the click listener reads and changes them.
 */
package com.tencent.fifteen.murphy.view.Community.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.community.GuessVoteListItemInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;

public class GuessVoteItemView extends RelativeLayout implements BindableItem {
    ImageView checkBox;
    OnItemClickListener clickAction;
    GuessVoteListItemInfo item;
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private int state = 0;
    private TextView titleView;
    private TextView resultRateView;
    private LinearLayout rateView;
    private ImageView progressBar;
    private ImageView separatorView;

    public GuessVoteItemView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }


    public GuessVoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout and returns this view, so rootView and
        // this are the same view.
        rootView = inflater.inflate(R.layout.vote_content_list_view, this);

        titleView = (TextView) rootView.findViewById(R.id.vote_name);
        progressBar = (ImageView) findViewById(R.id.progressbar);
        checkBox = (ImageView) rootView.findViewById(R.id.check_box);
        resultRateView = (TextView) rootView.findViewById(R.id.result_rate);
        rateView = (LinearLayout) rootView.findViewById(R.id.rateview);
        separatorView = (ImageView) rootView.findViewById(R.id.sperator_line_view);
    }

    @Override
    public void setData(Object obj) {
        if (obj != null && obj instanceof GuessVoteListItemInfo) {
            // The full width available to the result row: screen width minus 20dp and 10dp.
            int rateviewAllwidth = DisplayUtils.getScreenWidth(context)
                    - DisplayUtils.dipToPx(context, 20.0F)
                    - DisplayUtils.dipToPx(context, 10);
            item = (GuessVoteListItemInfo) obj;
            titleView.setText(item.getSubtitle());
            if (item.isSelected() == true) {
                checkBox.setImageResource(R.drawable.vote_checked_grey);
            } else {
                checkBox.setImageResource(R.drawable.vote_unchecked);
            }
            if (item.isVoted()) {
                // 已投票状态，显示结果比例
                separatorView.setVisibility(VISIBLE);
                rateView.setVisibility(View.VISIBLE);
                // Bar space is 40dp narrower than the row; if that goes negative, the full row
                // width is used instead. Example: a 1080px screen at density 3 gives a row width
                // of 990px and bar space of 870px.
                int calculatewith = rateviewAllwidth
                        - DisplayUtils.dipToPx(context, 40);
                calculatewith = calculatewith >= 0 ? calculatewith
                        : rateviewAllwidth;
                LinearLayout.LayoutParams paramsimg = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // getScore is a fraction: a score of 0.25 on 870px gives a 217px bar (217.5
                // truncated).
                paramsimg.width = (int) (calculatewith * item.getScore());
                progressBar.setLayoutParams(paramsimg);
                // Shows the same fraction as a percentage with two decimals, e.g. 0.25 becomes
                // 25.00%.
                resultRateView.setText(new StringBuilder().append(
                        String.format("%.2f", item.getScore() * 100))
                        .append("%").toString());
                // Expired votes use red text and the vote_top_bar image; open ones use circle_text
                // and vote_bar.
                if(item.isExpired()){
                    resultRateView.setTextColor(context.getResources().getColor(R.color.red));
                    progressBar.setImageResource(R.drawable.vote_top_bar);
                }else{
                    resultRateView.setTextColor(context.getResources().getColor(R.color.circle_text));
                    progressBar.setImageResource(R.drawable.vote_bar);
                }

                // After voting, only the chosen option keeps a grey checkbox; the other options
                // hide it.
                if (item.isSelected()) {
                    checkBox.setImageResource(R.drawable.vote_checked_grey);
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);

                }
            } else {
                // 未投票状态
                separatorView.setVisibility(GONE);
                rateView.setVisibility(View.GONE);
                checkBox.setVisibility(VISIBLE);
                // Before voting, the checkbox uses the active checked and unchecked images that
                // GuessVoteClickListener also sets.
                if (item.isSelected()) {
                    checkBox.setImageResource(R.drawable.vote_checked);
                } else {
                    checkBox.setImageResource(R.drawable.vote_unchecked);
                }
            }
        }
        // This runs even when obj was rejected, so the listener then follows the previously bound
        // item. Voted items get no listener, so their rows cannot be toggled.
        if (item != null && !item.isVoted()) {
            rootView.setOnClickListener(new GuessVoteClickListener(this));
        } else {
            rootView.setOnClickListener(null);
        }
    }

    @Override
    public void setClickAction(OnItemClickListener clickAction) {
        // Read by GuessVoteClickListener at click time, so it can be set before or after setData.
        this.clickAction = clickAction;
    }
}

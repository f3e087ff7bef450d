/*
 * A compound view that splits the emoticons from EmoticonTextParser into GridView pages shown in a
 * ViewPager. Each page ends with a single shared delete emoticon. A row of dots shows the current
 * page, whose dot is disabled. Each grid cell carries its emoticon as a tag, and onClick forwards
 * it to the OnEmoticonPickedListener, flagging the delete entry. Page views and dots are all built
 * once, in init.
 */
package com.tencent.fifteen.emotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.fifteen.AppStyleables;
import com.tencent.fifteen.R;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPicker extends LinearLayout implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    ViewPager pager;
    private ViewGroup pointContainer;
    private ViewGroup container;
    private EmoticonPagerAdapter pagerAdapter;
    /**
     * The GridView pages, built once and shared with the pager adapter.
     */
    private ArrayList pages;
    /**
     * One instance appended to every page; onClick recognises it by reference, not by value.
     */
    private EmoticonTextParser.Emoticon deleteEmoticon;
    private OnEmoticonPickedListener listener;
    /**
     * Sized by the emoticon count, which is more than the number of pages; only the first
     * pages.size() slots are filled.
     */
    private ImageView pointViews[];
    /**
     * Index of the dot that is currently disabled, so onPageSelected can enable it again.
     */
    private int currentPage;
    /**
     * Number of emoticons per page before the delete button is added; it comes from styleable
     * index 2, default 27.
     */
    private int pageSize;

    private class EmoticonAdapter extends BaseAdapter {
        private Context context;
        private List emoticons;

        public EmoticonAdapter(Context context, List emoticons) {
            this.context = context;
            this.emoticons = emoticons;
        }

        @Override
        public int getCount() {
            return this.emoticons.size();
        }

        @Override
        public Object getItem(int position) {
            return this.emoticons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;

            if (convertView == null) {
                // Recycled views are reused; only the image, description, tag and click listener
                // are reset.
                result = LayoutInflater.from(this.context).inflate(R.layout.emoticon_image,
                        null);
            } else {
                result = convertView;
            }

            ImageView view = (ImageView) result;
            EmoticonTextParser.Emoticon emoticon = (EmoticonTextParser.Emoticon) this.emoticons
                    .get(position);
            view.setImageResource(emoticon.drawableId);
            view.setContentDescription(emoticon.text);
            // onClick reads this tag to find which emoticon was tapped.
            view.setTag(emoticon);
            view.setOnClickListener(EmoticonPicker.this);
            return result;
        }
    }

    private class EmoticonPagerAdapter extends PagerAdapter {
        /**
         * Holds the pre-built pages, so instantiating an item only attaches an existing view.
         */
        private ArrayList pages;

        public EmoticonPagerAdapter(ArrayList pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return this.pages != null ? this.pages.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView((View) this.pages.get(position), 0);
            // The page view itself is returned as the key, which is why isViewFromObject compares
            // by identity.
            return this.pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) this.pages.get(position));
        }

    }

    public interface OnEmoticonPickedListener {
        public void onEmoticonPicked(EmoticonTextParser.Emoticon emoticon, boolean fromDeleteBtn);
    }

    public EmoticonPicker(Context context) {
        super(context);
        init(context, null);
    }

    public EmoticonPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmoticonPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs == null) {
            pageSize = 27;
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    AppStyleables.StyleableAttrs.Emoticon);
            pageSize = a.getInt(2, 27);
            a.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.emoticon_picker, this);

        this.deleteEmoticon = new EmoticonTextParser.Emoticon();
        this.deleteEmoticon.text = null;
        this.deleteEmoticon.drawableId = R.drawable.emoticon_del_btn;
        this.deleteEmoticon.code = 0;
        this.container = (ViewGroup) findViewById(R.id.emoticonpickercontainer);
        this.pager = (ViewPager) findViewById(R.id.emoticonviewpager);
        this.pointContainer = (ViewGroup) findViewById(R.id.emoticonpagerselect);
        List emoticons = EmoticonTextParser.getEmoticons(context);
        this.pages = new ArrayList();
        this.pointViews = new ImageView[emoticons.size()];
        // Capacity is pageSize + 1 to leave room for the delete entry.
        List pageEmoticons = new ArrayList(pageSize + 1);

        for (int i = 0; i < emoticons.size(); i++) {
            pageEmoticons.add((EmoticonTextParser.Emoticon) emoticons.get(i));

            // each page ends with the delete button
            if (pageEmoticons.size() == pageSize
                    || i == emoticons.size() - 1) {
                pageEmoticons.add(this.deleteEmoticon);
                EmoticonAdapter adapter = new EmoticonAdapter(context, pageEmoticons);
                GridView grid = (GridView) LayoutInflater.from(context).inflate(
                        R.layout.emoticon_one_page, null);
                grid.setAdapter(adapter);
                this.pages.add(grid);
                pageEmoticons = new ArrayList(pageSize + 1);
            }
        }

        for (int i = 0; i < this.pages.size(); i++) {
            ImageView img = (ImageView) LayoutInflater.from(context).inflate(
                    R.layout.emoticon_point, null);
            img.setEnabled(true);
            img.setImageResource(R.drawable.emoticon_pager_select);
            img.setTag(i);
            // Each dot gets its own listener built with the picker and its page index.
            img.setOnClickListener(new PickerTabClickListener(this, i));
            this.pointViews[i] = img;
            this.pointContainer.addView(img);
        }

        this.pagerAdapter = new EmoticonPagerAdapter(this.pages);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        this.currentPage = 0;
        // Requires at least one emoticon; an empty list leaves pointViews with length 0 and this
        // index fails.
        this.pointViews[0].setEnabled(false);
    }

    public void setOnEmoticonPickedListener(OnEmoticonPickedListener listener) {
        this.listener = listener;
    }

    public void hide() {
        this.container.setVisibility(View.GONE);
    }

    public void show() {
        this.container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks are ignored.
        if (this.listener != null) {
            EmoticonTextParser.Emoticon emoticon = (EmoticonTextParser.Emoticon) view.getTag();
            if (emoticon == this.deleteEmoticon)
                this.listener.onEmoticonPicked(this.deleteEmoticon, true);
            else {
                this.listener.onEmoticonPicked(emoticon, false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The old dot is enabled before the new one is disabled, so selecting the current page
        // again leaves its dot disabled.
        this.pointViews[this.currentPage].setEnabled(true);
        this.pointViews[position].setEnabled(false);
        this.currentPage = position;
    }

}

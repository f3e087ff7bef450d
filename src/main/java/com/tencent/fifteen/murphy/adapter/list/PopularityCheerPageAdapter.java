/*
 * Lists the bottom entries of one PopularityCheerPageData, one MilkRefuelingDarenCell per entry.
 * The page data is fixed in the constructor, and each call reads its bottom list directly, so the
 * page data and its bottom list must be non-null.
 */
package com.tencent.fifteen.murphy.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.murphy.view.cheerModule.MilkRefuelingDarenCell;

/**
 * Description: 人气牛奶瓶
 */
public class PopularityCheerPageAdapter extends BaseAdapter {
	private PopularityCheerPageData pageData;
	private Context context;

	public PopularityCheerPageAdapter(PopularityCheerPageData pageData, Context context) {
		super();
		this.pageData = pageData;
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The count follows the current size of the bottom list, so entries added to the page data
		// appear after the next refresh.
		return pageData.getBottomList().size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return pageData.getBottomList().get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is built only when none is recycled. Its position is passed to setDataAt along
		// with the entry.
		if(convertView == null)
			convertView = new MilkRefuelingDarenCell(context);
		((MilkRefuelingDarenCell) convertView).setDataAt(pageData.getBottomList().get(position) , position);
		return convertView;
	}

}

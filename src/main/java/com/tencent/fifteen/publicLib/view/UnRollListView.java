/*
 * Vertical LinearLayout that shows every adapter item as a child at once, with no scrolling or
 * view recycling. Setting an adapter, or a change the adapter reports through the observer, runs
 * rebuildViews. That pass trims surplus children, rebinds existing ones in place and appends views
 * for new positions, attaching a click handler to each.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class UnRollListView extends LinearLayout {
	/**
	 * Package-private so the click handlers can read the adapter and the parent they report.
	 */
	UnRollAdapter adapter;
	ViewGroup container;

	private DataSetObserver dataObserver = new UnRollDataObserver(this);

	public UnRollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UnRollListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		container = this;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * With 5 children and 3 items, children 4 and 3 are removed, then 0 to 2 are rebound; with 2
	 * children and 4 items, 0 and 1 are rebound and 2 and 3 are created.
	 */
	final void rebuildViews() {
		if (adapter == null) {
			this.removeAllViews();
		} else {
			int viewCount = this.getChildCount();
			int dataSize = adapter.getCount();
			if (dataSize < viewCount) {
				// Removing from the last index down keeps the lower indices valid while the loop
				// runs.
				for (int i = viewCount - 1; i >= dataSize; i--) {
					this.removeViewAt(i);
				}
				viewCount = this.getChildCount();
			}

			for (int i = 0; i < dataSize; i++) {
				if (i < viewCount) {
					View child = this.getChildAt(i);
					// The returned view is ignored here, so adapters must update the given
					// convertView in place.
					adapter.getView(i, child, this);
					// A fresh handler replaces the old one, so the reported position stays in step
					// with the child's index.
					child.setOnClickListener(new UnRollItemClickHandler(this,
							child, i));
				} else {
					View child = adapter.getView(i, null, this);
					this.addView(child, i);
					child.setOnClickListener(new UnRollChildClickHandler(this,
							child, i));
				}
			}
		}
	}

	/**
	 * Detaches from the previous adapter first, so its later changes no longer rebuild this list;
	 * a null adapter leaves no children.
	 */
	public void setAdapter(UnRollAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterObserver(dataObserver);
		}

		this.adapter = adapter;

		if (this.adapter != null) {
			this.adapter.registerObserver(dataObserver);
		}

		rebuildViews();
	}

	/**
	 * While null, item clicks are ignored.
	 */
	UnRollOnItemClickListener itemClickListener = null;

	public void setOnItemClickListener(UnRollOnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface UnRollOnItemClickListener {
		public void onItemClick(ViewGroup parent, View view, int position,
				long id);
	}

}

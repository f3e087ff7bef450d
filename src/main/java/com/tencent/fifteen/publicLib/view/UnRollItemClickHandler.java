/*
 * Click handler that UnRollListView attaches to reused item views; it passes the list, the item
 * view, its fixed position and the adapter's current id to the item-click listener if one is set.
 */
package com.tencent.fifteen.publicLib.view;

import android.view.View;

class UnRollItemClickHandler implements View.OnClickListener {
	final UnRollListView owner;
	private final View childView;
	private final int position;

	UnRollItemClickHandler(UnRollListView owner, View view, int position) {
		this.owner = owner;
		this.childView = view;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (owner.itemClickListener == null) {
			return;
		}

		owner.itemClickListener.onItemClick(owner.container, childView, position, owner.adapter.getItemId(position));
	}
}

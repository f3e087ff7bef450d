/*
 * Click handler that UnRollListView attaches to newly created item views; it passes the list, the
 * item view, its position and the adapter's id, read at click time, to the item-click listener if
 * one is set.
 */
package com.tencent.fifteen.publicLib.view;

import android.view.View;

class UnRollChildClickHandler implements View.OnClickListener {
	final UnRollListView owner;
	private final View childView;
	private final int position;

	UnRollChildClickHandler(UnRollListView owner, View view, int position) {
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

/*
 * Rebuilds the owning UnRollListView's children whenever its adapter reports a data change.
 */
package com.tencent.fifteen.publicLib.view;

import android.database.DataSetObserver;

class UnRollDataObserver extends DataSetObserver {
	final UnRollListView owner;

	UnRollDataObserver(UnRollListView owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		owner.rebuildViews();
	}
}

/*
 * Minimal adapter contract for UnRollListView: subclasses supply the item count, ids and views,
 * and the embedded DataSetObservable lets the list register for change notices.
 */
package com.tencent.fifteen.publicLib.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class UnRollAdapter {
	/**
	 * Holds the registered observers; registering one twice, or unregistering one not registered,
	 * throws IllegalStateException.
	 */
	private final DataSetObservable observable = new DataSetObservable();

	public void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public abstract int getCount();

	public abstract long getItemId(int position);

	public abstract View getView(int position, View convertView, ViewGroup parent);
}

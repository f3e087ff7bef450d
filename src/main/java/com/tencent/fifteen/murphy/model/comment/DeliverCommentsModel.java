/*
 * Observable model that builds its DeliverCommentsLoader at construction, wired to a listener that
 * notifies this model's listeners when a load ends.
 */
package com.tencent.fifteen.murphy.model.comment;

import android.content.Context;

import com.tencent.fifteen.murphy.loader.community.DeliverCommentsLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class DeliverCommentsModel extends ObservableModel {
	private Context context;
	private DeliverCommentsLoader loader;
	/**
	 * Field initializers run before the constructor body, so the listener already exists when
	 * createLoader hands it to the loader.
	 */
	private BaseDataLoader.LoaderListener loadListener = new DeliverCommentsLoadListener(this);

	public DeliverCommentsModel(Context context) {
		super();
		this.context = context;
		createLoader();
	}

	private void createLoader() {
		loader = new DeliverCommentsLoader(context, loadListener);
	}


}

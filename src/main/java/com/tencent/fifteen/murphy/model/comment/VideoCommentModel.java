/*
 * Paged comment list for one video, built on PreFetchPageModel. loadComments records the video id
 * and asks for the first page. The base class then calls requestData or requestNextPage and the
 * parse methods on each PostList that arrives. Each page's cursor supplies the title that keys the
 * next request and the has-more flag, and the post info is taken from refreshed pages only.
 */
package com.tencent.fifteen.murphy.model.comment;

import android.content.Context;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.detail.PostList;
import com.tencent.fifteen.murphy.loader.VideoDetailCommentLoader;
import com.tencent.fifteen.murphy.model.base.PreFetchPageModel;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

public class VideoCommentModel extends PreFetchPageModel {
	private String videoId;
	private PostInfo postInfo;
	/**
	 * Set by the first loadComments call with a non-empty id and never reset.
	 */
	private boolean commentsLoaded = false;
	private LiveItemConverter adapter;

	public VideoCommentModel(Context context, LiveItemConverter adapter) {
		super(context, adapter);
		this.adapter = adapter;
	}

	@Override
	public ArrayList getDataList() {
		return dataList;
	}

	/**
	 * Empty ids are ignored. Otherwise the list is cleared, filled from a local copy with an
	 * immediate notification when one is found, and then a network refresh is always started.
	 */
	public void loadComments(String videoId) {
		if (ImageUtils.isEmpty(videoId)) {
			return;
		}
		this.videoId = videoId;
		dataList.clear();
		PostList localComment = findComment(videoId);
		if (localComment != null) {
			dataList.addAll(buildDataList(localComment,
					localComment.getCursor().hasMore()));
			notifyListeners(this, 0, true, false, true);
		}
		refreshFromNetwork();
		commentsLoaded = true;
	}

	/** Reloads the comments from their first page, as loadComments does. */
	public void refreshComments() {
		refreshFromNetwork();
	}

	public boolean isCommentsLoaded() {
		return commentsLoaded;
	}

	/**
	 * Reads the base class's hasMore flag, which setRefreshing writes, so both names share one
	 * state.
	 */
	public boolean isRefreshing() {
		return hasMore;
	}

	public void setRefreshing(boolean refreshing) {
		hasMore = refreshing;
	}

	private PostList findComment(String videoId) {
		return null;
	}

	@Override
	public void onInvalidAccount() {

	}

	@Override
	public void initLoader() {
		loader = new VideoDetailCommentLoader(context, this);
		loader.setUseCache(false); // 评论从不使用缓存
	}

	@Override
	protected void requestData() {
		VideoDetailCommentLoader dataLoader = (VideoDetailCommentLoader) loader;
		// The first page is requested with no title. requestNextPage passes the last parsed title
		// instead.
		dataLoader.reloadWith(videoId, null);
		dataLoader.forceLoad();
	}

	@Override
	protected void requestNextPage() {
		VideoDetailCommentLoader dataLoader = (VideoDetailCommentLoader) loader;
		// If no title has been parsed yet, the loader is forced with whatever query it last held.
		if (!ImageUtils.isEmpty(title)) {
			dataLoader.reloadWith(videoId, title);
		}
		dataLoader.forceLoad();
	}

	@Override
	protected int parseErrorCode(Object data) {
		return this.parseErrorCode((PostList) data);
	}

	/**
	 * Every page is reported as success.
	 */
	protected int parseErrorCode(PostList data) {
		return 0;
	}

	@Override
	protected String parseTitle(Object data) {
		return this.parseTitle((PostList) data);
	}

	/**
	 * The cursor's title becomes the key for the next page request.
	 */
	protected String parseTitle(PostList data) {
		return data.getCursor().getTitle();
	}

	@Override
	protected boolean parseHasMore(Object data) {
		return this.parseHasMore((PostList) data);
	}

	protected boolean parseHasMore(PostList data) {
		return data.getCursor().hasMore();
	}

	@Override
	protected ArrayList parseDataList(Object data, boolean refresh) {
		return this.parseDataList((PostList) data, refresh);
	}

	protected ArrayList parseDataList(PostList data, boolean refresh) {
		return this.buildDataList(data, refresh);
	}

	public PostInfo getPostInfo() {
		return postInfo;
	}

	@Override
	public ArrayList fetchFromAdapter(Object data, boolean refresh) {
		// Sends base-class conversion through buildDataList, so postInfo is captured on this path
		// as well.
		return this.buildDataList((PostList) data, refresh);
	}

	/**
	 * On a refresh, the page's post is stored as postInfo before the base class converts the
	 * items. Later pages leave postInfo unchanged.
	 */
	protected ArrayList buildDataList(PostList data, boolean refresh) {
		if (refresh) {
			postInfo = data.getPost();
		}

		return super.fetchFromAdapter(data, refresh);
	}

}

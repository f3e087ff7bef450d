/*
 * Turns jump URL strings into activity launches. Each open method parses the URL with JumpParser,
 * passing the caller's class name as the source, and drops actions that are invalid or have no
 * type. It then merges caller params into the action's params. Native jumps are looked up in
 * routeMap to find an activity class; every other scheme opens CommonWebviewActivity with the full
 * URL under "addr_url". The push flag is shared singleton state, so once set it applies to later
 * jumps too.
 */
package com.tencent.fifteen.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.fifteen.murphy.activity.CommonWebviewActivity;
import com.tencent.fifteen.murphy.activity.DlnaDeviceListActivity;
import com.tencent.fifteen.murphy.activity.EpsodeListActivity;
import com.tencent.fifteen.murphy.activity.GuardsRankActivity;
import com.tencent.fifteen.murphy.activity.GuessVoteTaskActivity;
import com.tencent.fifteen.murphy.activity.HeadlineListActivity;
import com.tencent.fifteen.murphy.activity.HistoryRankActivity;
import com.tencent.fifteen.murphy.activity.HomeActivity;
import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.murphy.activity.MemberActivity;
import com.tencent.fifteen.murphy.activity.PersonalCheerActivity;
import com.tencent.fifteen.murphy.activity.PersonalShareActivity;
import com.tencent.fifteen.murphy.activity.PopularityCheerActivity;
import com.tencent.fifteen.murphy.activity.PostListDetailActivity;
import com.tencent.fifteen.murphy.activity.TodayRankActivity;
import com.tencent.fifteen.murphy.activity.TransparentActivity;
import com.tencent.fifteen.murphy.activity.VideoDetailActivity;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;

import java.util.HashMap;

public class JumpManager {
	/**
	 * Maps a route (the text between "://" and "?") to an activity class name; it is filled once,
	 * in the constructor.
	 */
	private HashMap routeMap = null;
	private static JumpManager instance = null;
	/**
	 * The last fromType given to openPageFromPush; it starts at 0 and no other method resets it.
	 */
	private int fromPush = 0;

	private JumpManager() {
		routeMap = new HashMap();
		initRoutes();
	}

	/**
	 * Created on first call, and the route table is built at that point.
	 */
	public static JumpManager getInstance() {
		if (instance == null) {
			instance = new JumpManager();
		}
		return instance;
	}

	private void initRoutes() {
		routeMap.put("client/utpvideo", VideoDetailActivity.class.getName());
		routeMap.put("client/commvote/voteinfo",
				GuessVoteTaskActivity.class.getName());
		routeMap.put("client/postR/postTimelineReplies",
				PostListDetailActivity.class.getName());
		routeMap.put("client/video", VideoDetailActivity.class.getName());
		routeMap.put("client/commheadline",
				HeadlineListActivity.class.getName());
		routeMap.put("client/videoList", EpsodeListActivity.class.getName());
		routeMap.put("client/h5star/show",
				CommonWebviewActivity.class.getName());
		routeMap.put("client/dayList", EpsodeListActivity.class.getName());
		routeMap.put("buyuto", TransparentActivity.class.getName());
		routeMap.put("client/milk/season",
				PopularityCheerActivity.class.getName());
		routeMap.put("client/login", LoginActivity.class.getName());
		routeMap.put("client/member/info", MemberActivity.class.getName());
		routeMap.put("client/postR/postContext",
				PostListDetailActivity.class.getName());
		routeMap.put("clinet/setting/dlna",
				DlnaDeviceListActivity.class.getName());
		routeMap.put("client/index", HomeActivity.class.getName());
		routeMap.put("client/milk/todayrank",
				TodayRankActivity.class.getName());
		routeMap.put("client/milk/personcheer",
				PersonalCheerActivity.class.getName());
		routeMap.put("client/milk/historyrank",
				HistoryRankActivity.class.getName());
		routeMap.put("client/milk/guardsrank",
				GuardsRankActivity.class.getName());
		routeMap.put("client/milk/personalshare",
				PersonalShareActivity.class.getName());
	}

	/**
	 * Returns null when the route is empty or unmapped, or when the class cannot be loaded; a load
	 * failure is logged, not thrown, so the caller simply skips the launch.
	 */
	private Class resolveActivityClass(String route) {
		Class c = null;
		if (!ImageUtils.isEmpty(route)) {
			String name = (String) routeMap.get(route);
			try {
				if (!ImageUtils.isEmpty(name)) {
					c = Class.forName(name);
				}
			} catch (Exception ex) {
				Logger.error("JumpManager", ex);
			}
		}
		return c;
	}

	/**
	 * 页面跳转
	 */
	public void openPage(Context context, String jumpUrl) {
		openPageWithParams(context, jumpUrl, null);
	}

	/**
	 * 推送消息触发的跳转
	 */
	public void openPageFromPush(Context context, String jumpUrl, int fromType) {
		// The value stays in the singleton and is attached as "is_from_push" to every later native
		// jump with a query string, not just this one.
		fromPush = fromType;
		openPageWithParams(context, jumpUrl, null);
	}

	/**
	 * 页面跳转，带参数
	 */
	public void openPageWithParams(Context context, String jumpUrl, HashMap params) {
		// A null context or an empty URL does nothing and raises no error.
		if (context != null && !ImageUtils.isEmpty(jumpUrl)) {
			JumpAction jumpAction = JumpParser.parse(context.getClass()
					.getName(), jumpUrl);
			if (jumpAction != null && jumpAction.isValid()
					&& jumpAction.getType() != null) {
				HashMap paramMap = jumpAction.getParams();
				// The parser only makes a params map for native URLs that have a query string. A
				// map created below for caller params therefore gets no is_from_push.
				if (paramMap != null) {
					paramMap.put("is_from_push", fromPush);
				}
				if (!ImageUtils.isEmpty(params)) {
					if (paramMap == null) {
						paramMap = new HashMap();
						jumpAction.setParams(paramMap);
					}
					// Caller params are added last, so they override URL params with the same key,
					// including is_from_push.
					paramMap.putAll(params);
				}
				switch (jumpAction.getType()) {
				case TYPE_NATIVE_JUMP:
					launchNativeActivity(context, jumpAction);
					break;
				case TYPE_H5_JUMP:
					// For H5 jumps the parser sets no params, so paramMap holds only the caller's
					// params, or is null when there are none.
					launchWebview(context, paramMap, jumpAction);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 跳转到页面，并获取返回结果
	 */
	public void openPageForResult(Activity context, String jumpUrl,
			int requestCode) {
		openPageForResultWithParams(context, jumpUrl, null, requestCode);
	}

	/**
	 * 跳转到页面，并获取返回结果，带参数
	 */
	public void openPageForResultWithParams(Activity context,
			String jumpUrl, HashMap params, int requestCode) {
		if (context != null && !ImageUtils.isEmpty(jumpUrl)) {
			JumpAction jumpAction = JumpParser.parse(context.getClass()
					.getName(), jumpUrl);
			if (jumpAction != null && jumpAction.isValid()
					&& jumpAction.getType() != null) {
				// Unlike openPageWithParams, no is_from_push is added here. H5 jumps get the
				// caller's params directly instead of a merged map.
				switch (jumpAction.getType()) {
				case TYPE_NATIVE_JUMP:
					HashMap paramMap = jumpAction.getParams();
					if(params!=null) {
						if (paramMap == null) {
							paramMap = new HashMap();
							jumpAction.setParams(paramMap);
						}
						paramMap.putAll(params);
					}
					launchNativeActivityForResult(context, jumpAction,
							requestCode);
					break;
				case TYPE_H5_JUMP:
					launchWebviewForResult(context, params,
							jumpAction, requestCode);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The whole params map goes in as one extra under "key_intent_jump_param". A route with no
	 * mapped class launches nothing.
	 */
	private void launchNativeActivity(Context context, JumpAction jumpAction) {
		Intent intent = new Intent();
		if (!ImageUtils.isEmpty(jumpAction.getRoute())) {
			Class clazz = resolveActivityClass(jumpAction.getRoute());
			if (clazz != null) {
				intent.setClass(context, clazz);
				intent.putExtra("key_intent_jump_param",
						jumpAction.getParams());
				context.startActivity(intent);
			}
		}
	}

	private void launchNativeActivityForResult(Activity context,
			JumpAction jumpAction, int requestCode) {
		Intent intent = new Intent();
		if (!ImageUtils.isEmpty(jumpAction.getRoute())) {
			Class clazz = resolveActivityClass(jumpAction.getRoute());
			if (clazz != null) {
				intent.setClass(context, clazz);
				intent.putExtra("key_intent_jump_param",
						jumpAction.getParams());
				context.startActivityForResult(intent, requestCode);
			}
		}
	}

	private void launchWebview(Context context, HashMap params,
			JumpAction jumpAction) {
		Intent intent = new Intent();
		intent.setClass(context, CommonWebviewActivity.class);
		HashMap webParams = new HashMap();
		// "addr_url" is put first, so a caller param with the same key replaces the URL.
		webParams.put("addr_url", jumpAction.getUrl());
		if (!ImageUtils.isEmpty(params)) {
			webParams.putAll(params);
		}
		intent.putExtra("key_intent_jump_param", webParams);
		context.startActivity(intent);
	}

	private void launchWebviewForResult(Activity context, HashMap params,
			JumpAction jumpAction, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, CommonWebviewActivity.class);
		HashMap webParams = new HashMap();
		webParams.put("addr_url", jumpAction.getUrl());
		if (!ImageUtils.isEmpty(params)) {
			webParams.putAll(params);
		}
		intent.putExtra("key_intent_jump_param", webParams);
		context.startActivityForResult(intent, requestCode);
	}
}

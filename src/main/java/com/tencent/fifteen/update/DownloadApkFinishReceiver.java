/*
 * Shows the install prompt after an update package finishes downloading. onReceive acts only on
 * the download-finished action and reads the UpdateInfo from the "response" extra. It fills the
 * updatedialog layout, then uses updateStyle and the ignore deadline that IgnoreClickListener
 * stores in KeyValueStore under the version name to decide whether to prompt. Style 1 gets a
 * non-cancelable dialog with only an install button; other shown prompts get install and "later"
 * buttons wired to InstallDismissListener and IgnoreClickListener.
 */
package com.tencent.fifteen.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.download.KeyValueStore;

/**
 * 检测到下载更新包完成后显示对应的Dialog
 * 
 */
public class DownloadApkFinishReceiver extends BroadcastReceiver{

	/**
	 * The dialog is built on this activity, not on the receiver's context, because an AlertDialog
	 * needs an activity window; a null activity makes onReceive do nothing.
	 */
	Activity activity = null;
	
	public DownloadApkFinishReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 接收更新的广播
		if(intent!=null&&activity!=null&&"com.tencent.weishi.util.DownloadFinish".equals(intent.getAction())){
			
			final UpdateInfo info = intent.getParcelableExtra("response");
			// A broadcast carrying a true "notifiy" extra only reports completion and never opens
			// a dialog.
			boolean notifiyOnly = intent.getBooleanExtra("notifiy", false);
			if(notifiyOnly){
				return;
			}
			
			if (info == null) {
				return;
			}

			View updateDialog = LayoutInflater.from(context).inflate(R.layout.updatedialog, null);
			TextView mUpdateDesc = (TextView) updateDialog.findViewById(R.id.updateDesc);
			TextView mAppName = (TextView) updateDialog.findViewById(R.id.appname);
			TextView mAppSize = (TextView) updateDialog.findViewById(R.id.appsize);
			TextView mAppTitle = (TextView) updateDialog.findViewById(R.id.tv_title);
			TextView mUpdateBtn = (TextView) updateDialog.findViewById(R.id.tv_update);
			TextView mCancelBtn = (TextView) updateDialog.findViewById(R.id.tv_cancel);
			View mDivider = updateDialog.findViewById(R.id.tv_divider);
			final CheckBox mIgnoreBtn = (CheckBox) updateDialog.findViewById(R.id.ignore_7days);

			mAppName.setText("我们15个");
			if (!TextUtils.isEmpty(info.title)) {
				mAppTitle.setText(info.title);
			}
			mAppSize.setText(info.size);
			// The description is rendered as HTML here, unlike the plain text in
			// UpdateHelper.showUpdateDialog.
			mUpdateDesc.setText(Html.fromHtml(info.appVersionDesc));

			final KeyValueStore store = KeyValueStore.getInstance(context);
			// The stored value is the end of an ignore period in seconds, so timeOff is negative
			// while inside it; e.g. ignored at t, stored t+604800, checked at t+259200 gives
			// -345600 and style 2 stays silent.
			long lastPrompt = store.getLong(info.appVersionName);
			final long now = System.currentTimeMillis() / 1000;
			long timeOff = now - lastPrompt;

			int promptStyle = Integer.parseInt(info.updateStyle);
			// 无提示
			if (promptStyle == 0) {
				return;
			}
			// 非强制升级，且仍在忽略期内，不做提示
			else if (promptStyle == 2) {
				if (lastPrompt != 0 && timeOff < 0) {
					return;
				}
			}
			// 强制升级
			else if (promptStyle == 1){
				mIgnoreBtn.setVisibility(View.GONE);
				mUpdateBtn.setText("马上安装");
				mCancelBtn.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
				try {
					AlertDialog dialog = new AlertDialog.Builder(activity)
							.setView(updateDialog)
							.setCancelable(false)
							.show();
					mUpdateBtn.setOnClickListener(new InstallClickListener(DownloadApkFinishReceiver.this,info,dialog));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			// 距上次提示未满3天，不做提示
			else if (promptStyle == 6){
				// With a stored deadline d, prompts resume only once now reaches d+259200, three
				// days after the ignore period ends.
				if (timeOff < 259200L) {
					return;
				}
			}

			// Reached by style 2 outside its ignore period, style 6 after its wait, and any other
			// style value.
			mUpdateBtn.setText("马上安装");
			mCancelBtn.setText("下次再说");
			try {
				AlertDialog dialog = new AlertDialog.Builder(activity).setView(updateDialog).create();
				mUpdateBtn.setOnClickListener(new InstallDismissListener(DownloadApkFinishReceiver.this,dialog,info));
				// now is passed so that a checked ignore box records now plus seven days.
				mCancelBtn.setOnClickListener(new IgnoreClickListener(DownloadApkFinishReceiver.this,dialog,mIgnoreBtn,info,now));
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}

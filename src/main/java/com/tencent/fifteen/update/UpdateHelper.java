/*
 * Entry points for checking and prompting app updates. checkUpdate records the caller's request
 * code and starts an UpdateLoader with an UpdateInfoLoaderListener. showUpdateDialog uses
 * updateType, updateStyle, the stored ignore deadline, the notify flag and Wi-Fi state to choose
 * between showing a dialog, starting a silent download, or doing nothing. startUpdateService hands
 * the UpdateInfo to VersionUpdateService.
 */
package com.tencent.fifteen.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.network.NetworkUtil2;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.download.KeyValueStore;

public class UpdateHelper {
	private static final String TAG = UpdateHelper.class.getSimpleName();
	
	public static int requestCode = -1;

	static void startUpdateService(Context context, UpdateInfo info, boolean notify) {
		Intent intent = new Intent(context, VersionUpdateService.class);
		// Without a package URI the extra is left out, and the service then returns without
		// downloading because it finds no "response".
		if (info != null && !CountFormatter.isEmptyOrNull(info.packageUri)) {
			intent.putExtra("response", info);
		}
		intent.putExtra("notify", notify);
		context.startService(intent);
	}

	public static void showUpdateDialog(UpdateInfo info,final Context context, final boolean notify) {
		// An updateType of 1 never prompts here.
		if ((info == null) || (info.updateType == 1)) {
			return;
		}
		final View updateDialog = LayoutInflater.from(context).inflate(R.layout.updatedialog, null);
		TextView mUpdateDesc = (TextView)updateDialog.findViewById(R.id.updateDesc);
		TextView mAppName = (TextView)updateDialog.findViewById(R.id.appname);
		TextView mAppSize = (TextView)updateDialog.findViewById(R.id.appsize);
		TextView mAppTitle = (TextView)updateDialog.findViewById(R.id.tv_title);
		final TextView mUpdateBtn = (TextView)updateDialog.findViewById(R.id.tv_update);
		TextView mCancelBtn = (TextView)updateDialog.findViewById(R.id.tv_cancel);
		View mDivider = updateDialog.findViewById(R.id.tv_divider);
		final CheckBox mIgnoreBtn = (CheckBox)updateDialog.findViewById(R.id.ignore_7days);
	    
		mAppName.setText("我们15个");
		// Only the title is conditional; the size and description lines below run for every info
		// despite the indentation.
		if (!TextUtils.isEmpty(info.title))
			mAppTitle.setText(info.title);
			mAppSize.setText(info.size);
	        mUpdateDesc.setText(info.appVersionDesc);

	      final KeyValueStore store = KeyValueStore.getInstance(context);
	      long lastPrompt = store.getLong(info.appVersionName);
	      
	      int promptStyle = 0;
	      final long now = System.currentTimeMillis() / 1000;
	      long timeOff = now - lastPrompt;

	      // An empty updateStyle leaves promptStyle at 0, which only logs.
	      if (!TextUtils.isEmpty(info.updateStyle)) {
	    	  promptStyle = Integer.parseInt(info.updateStyle);
	      }

	      if (promptStyle == 0) {
	    	  com.nostra13.universalimageloader.utils.L.d(TAG, "no update prompt needed.");		
	      }
	      else {
	    	  if (promptStyle == 2) {
		          // The ignore deadline suppresses the prompt only when notify is true; with
		          // notify false the dialog still appears.
		          if ((notify) && (lastPrompt != 0) && (timeOff < 0))
		            return;
	    	  }
	    	  else if (promptStyle == 1){			
				  mIgnoreBtn.setVisibility(View.GONE);
				  mUpdateBtn.setText("点击升级");
				  mCancelBtn.setVisibility(View.GONE);
				  mDivider.setVisibility(View.GONE);
				  // Forced style: a non-cancelable dialog whose only button starts the download
				  // with progress notification.
				  AlertDialog dialog = new AlertDialog.Builder(context)
				            .setView(updateDialog)
				            .setCancelable(false)
				            .show();
				  mUpdateBtn.setOnClickListener(new StartUpdateListener(context,info,dialog));
				  return;
    	  	}
	    	  else if (promptStyle == 6){
					if (timeOff < 259200L)
						return;
	    	  }

			  // With notify false the ignore box is hidden; with notify true on Wi-Fi the APK is
			  // fetched without a progress notification and no dialog is shown.
			  if (!notify) {
				  mIgnoreBtn.setVisibility(View.GONE);
			  } 
			  else if (NetworkUtil2.isWifiConnected()) {
		          startUpdateService(context, info, false);
		          return;
			  }
			  
			  mUpdateBtn.setText("马上升级");
				mCancelBtn.setText("下次再说");
				AlertDialog	dialog = new AlertDialog.Builder(context)
			            .setView(updateDialog).show();
				
				mUpdateBtn.setOnClickListener(new UpdateConfirmClickListener(dialog,notify,mIgnoreBtn,context,info,now));
				mCancelBtn.setOnClickListener(new UpdateIgnoreClickListener(dialog,notify,mIgnoreBtn,context,info,now));
		 }
	}

	public static void checkUpdate(final Context context, int requestCode) {
		UpdateHelper.requestCode = requestCode;

		UpdateInfoLoaderListener listener = new UpdateInfoLoaderListener(context);
		UpdateLoader updateLoader = new UpdateLoader(context, listener);
		// loadDeviceInfo fills the fields buildUrl puts in the query, so it is called before the
		// load is forced.
		updateLoader.setUseCache(false);
		updateLoader.loadDeviceInfo();
		updateLoader.forceLoad();
	}
}

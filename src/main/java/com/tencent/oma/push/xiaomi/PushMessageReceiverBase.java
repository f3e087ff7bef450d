/*
 * Receives callbacks from the Xiaomi push SDK but acts only on registration results. The
 * notification and pass-through callbacks do nothing, message and command callbacks only log, and
 * a successful "register" result passes the first command argument to RegIdManager.update, which
 * stores and reports it. Every override is final, so subclasses cannot change this handling.
 */
package com.tencent.oma.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.oma.log.util.Log;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送通道的接收器基类，只处理注册结果
 */
public abstract class PushMessageReceiverBase extends PushMessageReceiver {
	// 不做处理
	@Override
	public final void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
	}

	// 不做处理
	@Override
	public final void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
	}

	@Override
	public final void onReceiveMessage(Context context, MiPushMessage message) {
		Log.d("onReceiveMessage," + message.toString());
	}

	/**
	 * Returns null rather than looking up any running service.
	 */
	@Override
	public final IBinder peekService(Context context, Intent intent) {
		return null;
	}

	@Override
	public final void onCommandResult(Context context,
			MiPushCommandMessage message) {
		Log.d("onCommandResult," + message.toString());
	}

	@Override
	public final void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		Log.d("onReceiveRegisterResult is called " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// The id is the first command argument, or null when the argument list is null or empty.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		if ("register".equals(command)) {
			// Only result code 0 counts as success, and only then is the id stored.
			if (message.getResultCode() == 0) {
				Log.i("success RegId:[" + cmdArg1 + "]");
				RegIdManager.getInstance().update(context, cmdArg1);
			} else {
				Log.e("xiao mi register fail,reason:[" + message.getReason()
						+ "]");
			}
		} else {
			// Any command other than "register" is logged and ignored.
			Log.i("unknown command : " + message.getReason());
		}
	}
}

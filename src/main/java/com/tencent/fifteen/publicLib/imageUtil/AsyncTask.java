package com.tencent.fifteen.publicLib.imageUtil;

import java.util.concurrent.Executor;

/**
 * The image loader's own AsyncTask: the framework one, plus the serial executor under the name
 * the loader uses.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
	public static final Executor DEFAULT_EXECUTOR = android.os.AsyncTask.SERIAL_EXECUTOR;
}

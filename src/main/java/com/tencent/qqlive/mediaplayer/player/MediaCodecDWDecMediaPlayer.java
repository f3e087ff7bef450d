/*
 * Feeds compressed video from the native player into an Android MediaCodec decoder that renders
 * onto the view's surface, while the native player keeps playback control, events and audio.
 * initDecoder picks the view and surface, configures the codec and switches the native player into
 * decoder mode. The native side then pushes each chunk of stream data to onVideoStreamDataV2,
 * which queues it, records its PTS and pulls back at most one decoded frame. Decode failures set
 * mIsVideoOnError and post a message to mInternalMsgHandler, which stops playback and forwards an
 * event. A static counter shared by all instances turns hardware decoding off after repeated
 * buffer timeouts.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Player that decodes video through android.media.MediaCodec
 */
public class MediaCodecDWDecMediaPlayer extends SelfMediaPlayerBase
{
	private static final String FILE_NAME = "MediaCodecDWDecMediaPlayer.java";
	private static final String TAG = "MediaPlayerMgr";
	private static final String TAG_MC = "HA_MediaCodec_Video";
	
	/**
	 * Message code posted from the decode paths. arg1 carries the event forwarded to the callback
	 * and arg2 a detail code; 8 and 9 come from input and output buffer timeouts.
	 */
	private static final int INTERNAL_MSG_EXC_CAUGHT	= 0x1234;
	
	/**
	 * Created in the constructor with the no-argument Handler, so it is bound to the Looper of the
	 * constructing thread. Error handling therefore runs there, after the failing decode call has
	 * returned.
	 */
	private Handler mInternalMsgHandler = null;
	
	/**
	 * Set by createVideoDecoder and set to null on release. The input and output paths use it
	 * without a null check, so they may run only after createVideoDecoder has succeeded.
	 */
	private MediaCodec mVideoDecoder = null;
	/**
	 * Indexes returned by dequeueInputBuffer are looked up in this array, so it must be fetched
	 * again whenever the codec is recreated, which createVideoDecoder does.
	 */
	private ByteBuffer[] mVideoInputBuffers = null;
	
	/**
	 * True until the first input buffer is queued and never set back to true, so it marks only the
	 * start of this instance's decoding. While it holds, resync flushes and zero-PTS substitution
	 * are skipped.
	 */
	private Boolean mIsFirstVideoFrame = true;		
	/**
	 * Raw list of Long PTS values, one per queued input, kept in ascending order so index 0 is the
	 * smallest outstanding PTS. Every access synchronizes on the list itself because both the
	 * input and output paths change it.
	 */
	private ArrayList mVideoPtsQueue = new ArrayList();
	
	private Surface mVideoSurface = null;
	
	/**
	 * Once set, every later onVideoStreamDataV2 call drops its data and returns 0 until stop or
	 * stopInternal clears the flag.
	 */
	private Boolean mIsVideoOnError = false;
	
	/**
	 * Dequeue waits in microseconds: 10000 is 10 ms. The wait rises to 200000 once failures pass
	 * half the allowed count and falls back to 10000 when the count is low again.
	 */
	private long mVideoInBufferTimeoutUs = 10000;
	private long mVideoOutBufferTimeoutUs = 10000;
	
	/**
	 * Counts consecutive dequeue failures. Each counter goes back to 0 when a buffer is obtained
	 * and when a resync or new-slice flag arrives.
	 */
	private int mVideoInBufferTimeoutCount = 0;
	private int mVideoOutBufferTimeoutCount = 0;
	
	/**
	 * Shared by every player instance. Each input or output timeout error raises it and each
	 * completed playback lowers it; at 3, initDecoder refuses hardware decoding with -9.
	 */
	public static int g_sHWVidBufferFatalError = 0;		// max=3, clip(0, 3, x)
	
	/**
	 * Constructor method
	 * @param context
	 */
	public MediaCodecDWDecMediaPlayer(Context context, int playerId, IVideoViewBase view, ISelfMediaPlayer.ISelfMediaPlayerCallBack cbk, int iProgressInterval, int iCapturePicInterval)
	{
		super(context, playerId, cbk, iProgressInterval, iCapturePicInterval);
		// Kept so that initDecoder can choose the display view and take its surface later.
		mViewBase = view;
		
		mInternalMsgHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case INTERNAL_MSG_EXC_CAUGHT:
					{
						LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "msg coming: INTERNAL_MSG_EXC_CAUGHT...");
						
						// stopInternal runs first, so the native player and the codec are released
						// before the callback hears of the error.
						stopInternal();
						
						// buffer timeouts count as fatal hardware buffer errors
						if (8 == msg.arg2 || 9 == msg.arg2) {
							// Only the two timeout codes count against hardware decoding. For
							// example, a value of 2 plus one more output timeout gives 3, and
							// clip3 keeps any further increments at 3.
							g_sHWVidBufferFatalError++;
							g_sHWVidBufferFatalError = clip3(0, 3, g_sHWVidBufferFatalError);
						}
						
						if (null != mCallBack)
						{
							// arg1 becomes the event id and arg2 the second parameter, with the
							// current position passed as the first.
							mCallBack.onEvent(msg.arg1, null, getCurrentPostion(), msg.arg2);
						}

						break;
					}
					default:
					{
						LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "msg coming: unknown="+msg.what);
						break;
					}
				}
			}
		};
	}
	
	/**
	 * MC player init
	 * @return 4: success, <0: failure
	 */
	public int initDecoder()
	{
		//Video MC 
		int ret = 1;
		
		// Return codes in check order: -7 no view, -8 frame too small, -9 too many earlier buffer
		// errors, -3 view access failed, -2 or -1 MediaCodec class lookup failed, -5 codec
		// creation failed, -1 native mode switch failed, otherwise 4.
		if (null == mViewBase)
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG, "initDecoder view is null ");
			return -7;
		}
		
		int viewWidth = 0;
		int viewHeight = 0;
		
		LogUtil.printTag(FILE_NAME, 0, 40, TAG, "initDecoder " + "width: " + mWidth + ", height: " + mHeight);
		
		// mWidth and mHeight must already hold the stream size, which the prepared event sets. For
		// example, 320 by 200 gives 64000, below 76800, so the call returns -8; a size still at 0
		// fails the same way.
		if (mWidth*mHeight < 76800)
		{
			LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "Not HD movie!! no need use HA :) w="+mWidth+", h="+mHeight);
			return -8;
		}
		
		if (g_sHWVidBufferFatalError >= 3)
		{
			LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "Too many buffer errors!! No more HW try...");
			return -9;
		}
		
		try {
			// The surface must be taken here, before createVideoDecoder, because configure binds
			// the codec output to mVideoSurface.
			if (mViewBase instanceof TVK_PlayerVideoView)
			{
				mViewBase.chooseDisplayView(2);				
			}
			else if (mViewBase instanceof TVK_PlayerVideoView_Scroll)
			{	
				mViewBase.chooseDisplayView(5);
			}
			
			viewWidth = mViewBase.getViewWidth();
			viewHeight = mViewBase.getViewHeight();

			mVideoSurface = mViewBase.getSurface();

		} catch (Exception e) {
			LogUtil.e(TAG, e);
			return -3;
		}
		
		LogUtil.printTag(FILE_NAME, 0, 40, TAG, "initDecoder " + "width: " + mWidth + ", height: " + mHeight + ", viewWidth: " + viewWidth + ", viewHeight: " + viewHeight);
		
		// Check if this device support MC
		try {
			Class.forName("android.media.MediaCodec");
		}
		catch (ClassNotFoundException e) {
			LogUtil.printTag(FILE_NAME, 0, 10, TAG_MC, "android.media.MediaCodec NOT FOUND!!");
			return -2;
		}
		catch (Exception e) {
			LogUtil.printTag(FILE_NAME, 0, 10, TAG_MC, "unknown exception for Class_forName()!!");
			return -1;
		}
		
		// create video decoder
		if (!createVideoDecoder()) {
			LogUtil.printTag(FILE_NAME, 0, 10, TAG_MC, "Failed to create video decoder!!");
			return -5;
		}
		
		// Only the first two slots are set; the others stay 0, as Java zero-fills int arrays.
		int[] mAudioArgs = new int[4];
		mAudioArgs[0] = 2;	
		mAudioArgs[1] = -1;
		
		int verInt=VcSystemInfo.getOsVerInt();
		
		// Only a result of -1 from the native mode switch counts as failure.
		if (-1 == mNativePlayer.setDecoderMode(mPlayerID, mVideoSurface, mAudioArgs, viewWidth, viewHeight, viewWidth, viewHeight, 0, verInt))
			return -1;
		
		if (mWidth!=0 && mHeight!=0)
		{
			// Skipped when either dimension is 0, so the surface is never fixed to an empty size.
			mViewBase.setFixedSize(mWidth, mHeight);
		}
		
		// The base initialization runs only after every check and the decoder creation have
		// succeeded.
		super.initDecoder();
		
		ret = 4;
		
		return ret;
	}
	
	/**
	 * MC createDecoder
	 * @return true on success, false on failure
	 */
	private boolean createVideoDecoder() {
		try {
			// Any previous codec is stopped and released first, so this method can also rebuild
			// the decoder when a new slice arrives.
			if (null != mVideoDecoder) {
				mVideoDecoder.stop();
				mVideoDecoder.release();
				mVideoDecoder = null;
			}
			
			String codecType = "";
			// The codec type and coded size come from the native player. An unmapped type, or a
			// MIME type the device lacks, throws an exception that the catch turns into false.
			int videoType = mNativePlayer.getIntParam(mPlayerID, 9);
			int videoWidth = mNativePlayer.getIntParam(mPlayerID, 15);
			int videoHeight = mNativePlayer.getIntParam(mPlayerID, 16);
			
			codecType = key2Value(mMapCodecID, videoType);
			if (TextUtils.isEmpty(codecType)) {
				throw new Exception("Unsupported video format: " + videoType);
			}
			
			// Types listed in mCodecNeedUsrData need their parameter sets supplied as csd-0 and
			// csd-1 from the native user data; a null array just skips that key.
			boolean bNeedSPSPPS = mCodecNeedUsrData.contains(videoType);
			
			// check if codec could use
			if (!isCodecSupported(codecType)) {
				throw new Exception("This device has no codec=" + codecType);
			}
			
			// The format below rounds the width up to a multiple of 16. For example, 1080 gives
			// 1079/16*16+16 = 67*16+16 = 1088, and 1088 stays 1088; the height is passed
			// unchanged.
			mVideoDecoder = MediaCodec.createDecoderByType(codecType);
			
			// width aligned up to a multiple of 16
			MediaFormat videoFormat = MediaFormat.createVideoFormat(codecType, (videoWidth-1)/16*16+16, videoHeight);
			
			if (bNeedSPSPPS) {
				byte[] arraySPS = mNativePlayer.getUserData(mPlayerID, 1);
				if (null != arraySPS) {
					ByteBuffer spsBuffer = ByteBuffer.wrap(arraySPS);
					LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "set SPS="+spsBuffer);
					videoFormat.setByteBuffer("csd-0", spsBuffer);
				}
				
				byte[] arrayPPS = mNativePlayer.getUserData(mPlayerID, 2);
				if (null != arrayPPS) {
					ByteBuffer ppsBuffer = ByteBuffer.wrap(arrayPPS);
					LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "set PPS="+ppsBuffer);
					videoFormat.setByteBuffer("csd-1", ppsBuffer);
				}
			}
			
			// The input size limit is the frame area: 1280*720 gives 921600. A chunk larger than
			// the input buffer the codec allocates raises BufferOverflowException in
			// onVideoStreamDataV2.
			videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mWidth*mHeight);
			// The duration from getDuration is multiplied by 1000 for the microsecond key.
			videoFormat.setLong("durationUs", (long)getDuration()*1000);
			
			LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "VideoMediaFormat="+videoFormat);
			
			// Because a surface is passed, the codec renders straight to it, so output buffers are
			// released with a render flag and never read.
			mVideoDecoder.configure(videoFormat, mVideoSurface, null, 0);
			mVideoDecoder.start();
			
			mVideoInputBuffers = mVideoDecoder.getInputBuffers();
			
			return true;
		} catch (Exception ex) {
			LogUtil.e(TAG_MC, ex);
		}
		
		return false;
	}
	
	/**
	 * player start
	 */
	public void start() {
		super.start();
	}
	
	/**
	 * player seekTo
	 * @param iSeekTimeMs iSeekFlag
	 * @throws IllegalAccessException
	 * @return void
	 */
	public void seekTo(int iSeekTimeMs, int iSeekFlag) throws IllegalAccessException
	{
		LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "PlayerOperation##SeekTo is coming...");
		
		super.seekTo(iSeekTimeMs, iSeekFlag);
	}
	
	/**
	 * player stop
	 * @throws IllegalAccessException
	 */
	public void stop() throws IllegalAccessException
	{
		LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "PlayerOperation##stop is coming...");

		// reset below leaves the state at IDLE, not STOPPED, so this check only catches a call
		// made while the state is still STOPPED.
		if(mState == IPlayerBase.PlayerState.STOPPED) {
			throw new IllegalStateException("error state: " + mState);
		}
		
		mState = IPlayerBase.PlayerState.STOPPED;

		// The native stop result is checked only after reset and after both error flags are
		// cleared, so resources are released even when the native stop fails.
		int err = mNativePlayer.stop(mPlayerID);
		reset();
		
		mIsVideoOnError = false;
		mIsAudioOnError = false;
		
		if (0 != err)
			throw new IllegalAccessException("Stop Failed!!");
	}
	
	/**
	 * Stop Internal, No throws exception
	 */
	final void stopInternal()
	{
		// Called from the error handler, so it never throws: a failing native stop is only logged.
		// Unlike stop, it leaves mIsAudioOnError as it is.
		LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "PlayerOperation##stopInternal is coming...");
		
		if (mState == IPlayerBase.PlayerState.STOPPED)
			return;
		
		mState = IPlayerBase.PlayerState.STOPPED;
		
		if (0 != mNativePlayer.stop(mPlayerID))
			LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "Failed to call native stop!!");
		
		reset();
		
		mIsVideoOnError = false;
	}
	
	/**
	 *release player resource
	 */
	public void release()
	{
		// Release does no more than reset.
		reset();
		return;
	}
	
	/**
	 * Reset MC player
	 */
	protected void reset() {
		// Tears down the native player first, then the video codec, audio decoder, audio track and
		// audio processing. The state ends as IDLE, which replaces any STOPPED a caller set just
		// before.
		LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Reset ");
		
		mState = IPlayerBase.PlayerState.IDLE;
		
		mNativePlayer.unInitPlayer(mPlayerID);
		realseVideoDecoder();
		realseAudioDecoder();
		realseAudioTrack();
		releaseDolbyAudioProcessing();
	}
	
	/**
	 * Release video decoder resource
	 */
	private void realseVideoDecoder() {
		try {
			if (null != mVideoDecoder) {
				// A flush or stop failure is only logged, so the codec is still released. An
				// exception from release skips the remaining steps and the pts clear.
				try {
					mVideoDecoder.flush();
					mVideoDecoder.stop();
				} catch (Exception ex) {
					LogUtil.e(TAG_MC, ex);
				}
				mVideoDecoder.release();
				mVideoDecoder = null;
			}
			
			LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "Successfully released media codec instance!!");
			
			// Clearing the list here keeps timestamps from a finished stream out of the next one.
			if (null != mVideoPtsQueue) {
				synchronized (mVideoPtsQueue) {
					mVideoPtsQueue.clear();
				}
			}
		} catch (Exception ex) {
			LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "Exception when clear MediaCodec resource!!");
			LogUtil.e(TAG_MC, ex);
		}
	}
	
	/**
	 * Reports the same decoder type value that initDecoder returns on success.
	 */
	public int getDecType() {
		return 4;
	}
	
	/**
	 * Used on a resync frame and after draining for a new slice. The PTS list is emptied before
	 * the flush, so no recorded timestamp outlives the frames the flush discards. Exceptions are
	 * logged and swallowed.
	 */
	private void flushVideoStream() {
		try {
			// Clear pending PTS values and flush the decoder
			if (null != mVideoPtsQueue) {
				synchronized (mVideoPtsQueue) {
					mVideoPtsQueue.clear();
				}
			}
			
			if (null != mVideoDecoder) {
				mVideoDecoder.flush();
			}
		} catch (Exception ex) {
			LogUtil.e(TAG_MC, ex);
		}
	}
	
	/**
	 * Drains the codec until it reports end of stream, has nothing ready within the output
	 * timeout, or playback stops. The timeout case throws, so it leaves the loop through the catch
	 * and the result becomes -1; the new-slice caller ignores the result.
	 */
	private int outputAllVideo(int nalSize) {
		LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video]Wanna to pull out all left frames...");
		
		int ret = 0;
		int outputCount = 0;
		try {
			while (true) {
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				// Each wait uses the current output timeout, 10 ms or 200 ms.
				int outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(bufferInfo, mVideoOutBufferTimeoutUs);
				int outputBufferFlag = bufferInfo.flags;
				
				if (outputBufferIndex >= 0) {
					// reset output timeout count
					mVideoOutBufferTimeoutCount = 0;
					
					LogUtil.printTag(FILE_NAME, 0, 50, TAG_MC, "[video][output]bufferIndex:" + outputBufferIndex + ", timestamp:" + bufferInfo.presentationTimeUs + ", size:" + bufferInfo.size + ", flag:" + bufferInfo.flags);
					outputCount++;
					
					Boolean doRender = true;
					Boolean skipFrame = false;
					long outputPTS = bufferInfo.presentationTimeUs;
					// a zero PTS is replaced by the oldest queued input timestamp
					if (0 == outputPTS && !mIsFirstVideoFrame) {
						synchronized (mVideoPtsQueue) {
							if (!mVideoPtsQueue.isEmpty()) {
								outputPTS = (Long)mVideoPtsQueue.get(0);							
								LogUtil.printTag(FILE_NAME, 0, 50, TAG_MC, "[video]To use input DTS as callback PTS... val="+outputPTS);
							}
							else {
								skipFrame = true;
							}
						}	
					}
					
					int frameRet = 0;
					if (skipFrame)
						mVideoDecoder.releaseOutputBuffer(outputBufferIndex, true);	
					else {
						// Same per-frame rule as readOutputBuffer: 0 renders the frame, other
						// values drop it, and 2 also clears the list and flushes.
						frameRet = mNativePlayer.onVideoFrameOutputV2(mPlayerID, outputPTS, nalSize);
						
						doRender = (0 == frameRet);
						
						mVideoDecoder.releaseOutputBuffer(outputBufferIndex, doRender);
					}
					
					synchronized(mVideoPtsQueue) {
						if (!mVideoPtsQueue.isEmpty()) {
							// One recorded PTS is consumed per output frame, whether the frame was
							// shown, dropped or skipped.
							mVideoPtsQueue.remove(0);
						}
						if (2 == frameRet) {
							LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[video]To skip GOP, so clear DTS queue and flush decoder buffer...");
							// reset queue when flush stream
							mVideoPtsQueue.clear();
							mVideoDecoder.flush();
						}
					}
					
				} 
				else if (MediaCodec.INFO_TRY_AGAIN_LATER == outputBufferIndex) {
					throw new Exception("W.T.F!! has to quit this loop...");
				}
				else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outputBufferIndex) {
					LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED...");
				}
				else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputBufferIndex) { 
					LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||newFormat:"+mVideoDecoder.getOutputFormat());
				}
				else {
					LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video][DecoderOut] unknown msg="+outputBufferIndex);
				}
				
				// The flags are read even when the index is negative. BufferInfo is new on each
				// pass, so its flags are 0 unless a buffer came out.
				if (0 != (outputBufferFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
					LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video]We has reach END of stream!! God bless me...");
					break;
				}
				
				if (mState == IPlayerBase.PlayerState.STOPPED)
					break;
			} // end of while()
		} catch (Exception ex) {
			LogUtil.e(TAG_MC, ex);
			
			ret = -1;
		}
		
		LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video]Pull out frame number="+outputCount);
		
		return ret;
	}
	
	/**
	 * decoder video stream data
	 * @param videoStreamData offset videoStreamSize pts dts streamFlag nalSize
	 * @return 0--success, -1 when no input buffer could be obtained
	 */
	public int onVideoStreamDataV2(byte[] videoStreamData, int offset, int videoStreamSize, long pts, long dts, int streamFlag, int nalSize) {
		
		// Skip data while the player is not running.
		if (mState == IPlayerBase.PlayerState.IDLE || mState == IPlayerBase.PlayerState.INITIALIZED || 
		    mState == IPlayerBase.PlayerState.PREPARING || mState == IPlayerBase.PlayerState.PREPARED || mState == IPlayerBase.PlayerState.STOPPED) {
			// Dropped data still returns 0, so the caller does not treat it as an error.
			LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onAudioData, voice cannot render because state error : " + mState);
			return 0;
		}
		
		if (mIsVideoOnError) {
			LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "Dealing with decoder errors, skip video data...");
			return 0;
		}
		
		try {
			int realFlag = 0;
			
			// map stream flags to MediaCodec buffer flags
			if ((streamFlag & 0x1) != 0) {
				// For example, streamFlag 0x105 sets the sync, codec config and end-of-stream
				// flags. Bits 0x10 and 0x20 are not passed to the codec; they only steer the flush
				// and recreate branches below.
				realFlag |= MediaCodec.BUFFER_FLAG_SYNC_FRAME;
			}
			
			if ((streamFlag & 0x4) != 0) {
				realFlag |= MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
			}
			
			if ((streamFlag & 0x100) != 0) {
				realFlag |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
			}
			
			int inputBufferId = -1;
			
			// A resync flag resets both timeout counters and flushes the codec and the PTS list.
			// It is ignored before the first frame, when nothing has been queued yet.
			if ((streamFlag & 0x10) != 0 && !mIsFirstVideoFrame) {
				LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video]Re-SyncFrame is coming!!");
				mVideoInBufferTimeoutCount = 0;
				mVideoOutBufferTimeoutCount = 0;
				flushVideoStream();
			}
			else if ((streamFlag & 0x20) != 0) {			
				LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video]New-Slice is coming!!");
				
				// drain and clear queue, then re-create media codec
				mVideoInBufferTimeoutCount = 0;
				mVideoOutBufferTimeoutCount = 0;
				
				// Frames still inside the old codec are drained to the native player only when PTS
				// entries are outstanding. The codec is then rebuilt, which refreshes
				// mVideoInputBuffers, before this chunk is queued into it.
				if (!mVideoPtsQueue.isEmpty()) {
					LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video]Queue state="+mVideoPtsQueue);
					outputAllVideo(nalSize);
					flushVideoStream();
				}
				
				LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video]Ready to create new one...");
				createVideoDecoder();
				LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video]Lucky~ Successfully created!!");				
			}
			
			while (true) {
				// Loops until an input buffer is granted, the timeout count reaches
				// MAX_INPUT_TIMEOUT, or playback stops. Each failed wait lasts the current input
				// timeout.
				inputBufferId = mVideoDecoder.dequeueInputBuffer(mVideoInBufferTimeoutUs);
				
				if (inputBufferId >= 0) {
					// reset input timeout count
					mVideoInBufferTimeoutCount = 0;
					
					if (TVK_SDKMgr.isDebugMode()) {
						LogUtil.printTag(FILE_NAME, 0, 50, TAG_MC, "[video][input]bufferIndex:" + inputBufferId + ", size:" + videoStreamSize + ", PTS:" + pts + ", DTS:" + dts + ", flag:" + realFlag + ", inputStreamFlag:" + streamFlag);
					}
					
					ByteBuffer inputBuffer = mVideoInputBuffers[inputBufferId];
					((Buffer) inputBuffer).clear();	
					// Copies videoStreamSize bytes from offset and throws BufferOverflowException
					// when they do not fit; the catch below handles it with detail code 4.
					inputBuffer.put(videoStreamData, offset, videoStreamSize);				
					
					synchronized (mVideoPtsQueue) {
						mVideoPtsQueue.add(pts);
						// Sorting keeps the smallest PTS at index 0 even when PTS values arrive
						// out of order. Adding 80 and then 40 gives 40, 80, so the next output
						// takes 40.
						Collections.sort(mVideoPtsQueue);
					}	
					
					// Queued from position 0 with videoStreamSize bytes and the pts, not the dts.
					mVideoDecoder.queueInputBuffer(inputBufferId, 0, videoStreamSize, pts, realFlag);

					if (mIsFirstVideoFrame == true)
						mIsFirstVideoFrame = false;
					
					break;
				}
				else 
				{
					// timeout handling
					LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video]invalid inputBufferIndex="+inputBufferId);
					mVideoInBufferTimeoutCount++;  
					
					// Up to half of MAX_INPUT_TIMEOUT failures (integer division) keep a 10 ms
					// wait, and beyond that the wait is 200 ms. Reaching the maximum sets the
					// error flag, posts detail code 8 and returns -1 without queueing the chunk.
					if (mVideoInBufferTimeoutCount > MAX_INPUT_TIMEOUT/2) {
						if (mVideoInBufferTimeoutCount >= MAX_INPUT_TIMEOUT) {
							LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[video]Too many intput buffer timeout!! val="+mVideoInBufferTimeoutCount);
							mIsVideoOnError = true;
							
							Message msg = new Message();
							msg.what = INTERNAL_MSG_EXC_CAUGHT;
							msg.arg1 = 58;
							msg.arg2 = 8;
							mInternalMsgHandler.sendMessage(msg);
							
							return -1;
						}
						else {
							LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[video]To increase input buffer timeout");
							
							mVideoInBufferTimeoutUs = 200000;  // 200ms
						}
					}
					else {
						mVideoInBufferTimeoutUs = 10000; // 10ms
					}
				}
				
				if (mState == IPlayerBase.PlayerState.STOPPED)
					break;
			}
			
			// At most one output frame is pulled per input chunk. Negative results are MediaCodec
			// status codes, which handleOutputBufferError turns into output timeout bookkeeping.
			int ret = readOutputBuffer(nalSize);
			
			// handle output return value
			if (ret < 0){
				handleOutputBufferError(ret);
			}
			
			return 0;
		} catch (BufferOverflowException ex) {
			LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video]BufferOverflowException!! videoStreamSize="+videoStreamSize);
			LogUtil.e(TAG_MC, ex);
			
			// Each catch sets the error flag so further data is dropped, and posts an event and
			// detail code pair: 58/4 overflow, 57/5 illegal state, 57/7 unsupported operation,
			// 57/6 illegal argument, 58/1 any other exception.
			mIsVideoOnError = true;
			
			Message msg = new Message();
			msg.what = INTERNAL_MSG_EXC_CAUGHT;
			msg.arg1 = 58;
			msg.arg2 = 4;
			mInternalMsgHandler.sendMessage(msg);
		}
		catch (IllegalStateException ex) {
			LogUtil.e(TAG_MC, ex);
			
			mIsVideoOnError = true;
			
			// Before the first frame, the failing codec is stopped and released at once. Later
			// failures leave teardown to stopInternal through the posted message.
			if (mIsFirstVideoFrame && null != mVideoDecoder) {
				LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[video]Try to stop&release decoder immediately! God bless me...");
				mVideoDecoder.stop();
				mVideoDecoder.release();
				mVideoDecoder = null;
			}
			
			Message msg = new Message();
			msg.what = INTERNAL_MSG_EXC_CAUGHT;
			msg.arg1 = 57;
			msg.arg2 = 5;
			mInternalMsgHandler.sendMessage(msg);
		}
		catch (UnsupportedOperationException ex) {
			LogUtil.e(TAG_MC, ex);
			
			mIsVideoOnError = true;
			
			Message msg = new Message();
			msg.what = INTERNAL_MSG_EXC_CAUGHT;
			msg.arg1 = 57;
			msg.arg2 = 7;
			mInternalMsgHandler.sendMessage(msg);
		}
		catch (IllegalArgumentException ex) {
			LogUtil.e(TAG_MC, ex);
			
			mIsVideoOnError = true;
			
			Message msg = new Message();
			msg.what = INTERNAL_MSG_EXC_CAUGHT;
			msg.arg1 = 57;
			msg.arg2 = 6;
			mInternalMsgHandler.sendMessage(msg);
		}
		catch (Exception ex) {
			LogUtil.e(TAG_MC, ex);
			
			mIsVideoOnError = true;
			
			Message msg = new Message();
			msg.what = INTERNAL_MSG_EXC_CAUGHT;
			msg.arg1 = 58;
			msg.arg2 = 1;
			mInternalMsgHandler.sendMessage(msg);
		}
		
		// Reached only after a caught exception and still reports 0; the error reaches the
		// callback through the posted message instead.
		return 0;
	}
	
	/**
	 * Pulls at most one frame and returns the raw dequeue index. A value of 0 or more means a
	 * frame was handled; a negative value is a MediaCodec status code for the caller to interpret.
	 */
	private int readOutputBuffer(int nalSize){
		int ret = 0;
		
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(bufferInfo, mVideoOutBufferTimeoutUs);
		if (outputBufferIndex >= 0) {
			// reset output timeout count
			mVideoOutBufferTimeoutCount = 0;
			
			if (TVK_SDKMgr.isDebugMode()) {
				LogUtil.printTag(FILE_NAME, 0, 50, TAG_MC, "[video][output]bufferIndex:" + outputBufferIndex + ", timestamp:" + bufferInfo.presentationTimeUs + ", size:" + bufferInfo.size + ", flag:" + bufferInfo.flags);
			}
			
			Boolean doRender = true;
			Boolean skipFrame = false;
			long outputPTS = bufferInfo.presentationTimeUs;
			// a zero PTS is replaced by the oldest queued input timestamp
			if (0 == outputPTS && !mIsFirstVideoFrame) {
				synchronized (mVideoPtsQueue) {
					if (!mVideoPtsQueue.isEmpty()) {
						outputPTS = (Long)mVideoPtsQueue.get(0);							
						LogUtil.printTag(FILE_NAME, 0, 50, TAG_MC, "[video]To use input DTS as callback PTS... val="+outputPTS);
					}
					else {
						// A skipped frame is still rendered, but the native player is not told
						// about it and ret stays 0.
						skipFrame = true;
					}
				}	
			}
			
			if (skipFrame)
				mVideoDecoder.releaseOutputBuffer(outputBufferIndex, true);	
			else {
				// The native player decides for each frame: 0 renders it, any other value releases
				// it unrendered, and 2 also empties the PTS list and flushes the codec, dropping
				// everything still queued.
				ret = mNativePlayer.onVideoFrameOutputV2(mPlayerID, outputPTS, nalSize);
				
				doRender = (0 == ret);
				
				mVideoDecoder.releaseOutputBuffer(outputBufferIndex, doRender);
			}
			
			// release outputbuff for next step
			synchronized (mVideoPtsQueue) {
				if (!mVideoPtsQueue.isEmpty()) {
					mVideoPtsQueue.remove(0);
				}
				// The flush happens inside the list lock, so the input path cannot record a
				// timestamp between the clear and the flush.
				if (2 == ret) {
					LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[video]To skip GOP, so clear DTS queue and flush decoder buffer...");
					mVideoPtsQueue.clear();
					mVideoDecoder.flush();
				}
			}
		}
		
		return outputBufferIndex;
	}
	
	/**
	 * Only INFO_TRY_AGAIN_LATER counts as a failure, and the count resets on the next frame. The
	 * wait rises to 200 ms past half of MAX_OUTPUT_TIMEOUT, and reaching the maximum posts detail
	 * code 9. Buffer and format changes are only logged.
	 */
	private void handleOutputBufferError(int outputBufferIndex){
		if (MediaCodec.INFO_TRY_AGAIN_LATER == outputBufferIndex) {
			// timeout handling
			mVideoOutBufferTimeoutCount++;  	
			LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video][DecoderOut] msg=MediaCodec.INFO_TRY_AGAIN_LATER... count="+mVideoOutBufferTimeoutCount);
			
			if (mVideoOutBufferTimeoutCount > MAX_OUTPUT_TIMEOUT/2) {
				if (mVideoOutBufferTimeoutCount >= MAX_OUTPUT_TIMEOUT) {
					LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[video]Too many output buffer timeout!! val="+mVideoOutBufferTimeoutCount);
					mIsVideoOnError = true;
					
					Message msg = new Message();
					msg.what = INTERNAL_MSG_EXC_CAUGHT;
					msg.arg1 = 58;
					msg.arg2 = 9;
					mInternalMsgHandler.sendMessage(msg);
				}
				else {
					LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[video]To increase output buffer timeout");
					
					mVideoOutBufferTimeoutUs = 200000;  // 200ms
				}
			}
			else {
				mVideoOutBufferTimeoutUs = 10000; // 10ms
			}
		} 
		else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED...");
		}
		else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { 
			LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||newFormat:"+mVideoDecoder.getOutputFormat());
		}
		else {
			LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[video][DecoderOut] unknown msg="+outputBufferIndex);
		}
	}


	@Override
	public void onUserData(int flag, byte[] data, int dataLength) {

	}



	/**
	 * handle callback events
	 * @param event data param1 param2
	 */
	public void onEvent(int event, byte[] data, long param1, long param2)
	{
		// Most events are forwarded to the callback with the same id, and some first check or
		// advance the state. The end and error events tear down through reset, which leaves the
		// state IDLE. An event that arrives in the wrong state is logged and dropped without a
		// callback.
		switch (event)
		{
			case 0:
			{
				LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_PREPARED");
				if (IPlayerBase.PlayerState.PREPARING != mState)
				{
					LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_PREPARED state error : " + mState);
					break;
				}

				mState = IPlayerBase.PlayerState.PREPARED;
				// The prepared event carries the stream size that the size check in initDecoder
				// later relies on.
				mWidth = (int) param1;
				mHeight = (int) param2;
				if (null != mCallBack)
				{
					mCallBack.onEvent(0, null, param1, param2);
				}
				break;
			}
			case 1:
			{
				LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_COMPLETED");
				// Each completion earns back one hardware attempt, and clip3 keeps the counter
				// from going below 0. For example, 3 drops to 2, and initDecoder then accepts
				// hardware decoding again.
				g_sHWVidBufferFatalError--;
				g_sHWVidBufferFatalError = clip3(0, 3, g_sHWVidBufferFatalError);			
				
				// If playback is already stopped, the counter still drops but no callback fires.
				if (IPlayerBase.PlayerState.STOPPED != mState)
				{
					mState = IPlayerBase.PlayerState.STOPPED;

					reset();

					if (null != mCallBack)
					{
						mCallBack.onEvent(1, null, param1, param2);
					}
				}
				
				break;
			}
			case 2:
			{
				LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_SEEK_COMPLETED");
				if ((IPlayerBase.PlayerState.STARTED_SEEKING != mState) && (IPlayerBase.PlayerState.PAUSED_SEEKING != mState))
				{
					LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_SEEK_COMPLETED state error : " + mState);
					break;
				}

				// Seek completion returns to the running or paused state that was active before
				// the seek.
				if (IPlayerBase.PlayerState.STARTED_SEEKING == mState)
				{
					mState = IPlayerBase.PlayerState.STARTED;
				}
				else if (IPlayerBase.PlayerState.PAUSED_SEEKING == mState)
				{
					mState = IPlayerBase.PlayerState.PAUSED;
				}

				if (null != mCallBack)
				{
					mCallBack.onEvent(2, null, param1, param2);
				}
				
				break;
			}

			case 3:
			{
				mWidth = (int) param1;
				mHeight = (int) param2;
				if (null != mCallBack)
				{
					mCallBack.onEvent(3, null, param1, param2);
				}
				break;
			}
			case 6:
			{
				LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_START_BUFFERING ");
				if (null != mCallBack)
				{
					mCallBack.onEvent(6, null, param1, param2);
				}
				break;
			}
			case 7:
			{
				LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_ENDOF_BUFFERING ");
				if (null != mCallBack)
				{
					mCallBack.onEvent(7, null, param1, param2);
				}
				break;
			}
			case 8://callback player no more data
			{
				LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_NOMORE_DATA ");
				
				if (null != mCallBack)
				{
					mCallBack.onEvent(8, null, param1, param2);
				}
				break;
			}
			case 9:
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_REDIRECT_ADDR ");
				if (null != mCallBack)
				{
					// Only this event and events 11 and 12 pass the data array on; the others send
					// null.
					mCallBack.onEvent(9, data, param1, param2);
				}
				break;
			}
			case 10:
			{
				LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_PERISSION_TIMEOUT");
				if (IPlayerBase.PlayerState.STOPPED != mState)
				{
					mState = IPlayerBase.PlayerState.STOPPED;

					reset();

					if (null != mCallBack)
					{
						mCallBack.onEvent(10, null,	param1, param2);
					}
				}
				break;
			}	
			case 11:
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_SWITCH_URL ");
				if (null != mCallBack)
				{
					mCallBack.onEvent(11, data , param1, param2);
				}
				break;
			}
			case 12:
			{
				if (null != mCallBack)
				{
					mCallBack.onEvent(12, data , param1, param2);
				}
				break;
			}
			case 50:
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_ERR_UNKNOW ");
				mState = IPlayerBase.PlayerState.STOPPED;
				reset();
				if (null != mCallBack)
				{
					mCallBack.onEvent(50, null, param1, param2);
				}

				break;
			}
			case 51:
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_URL_ERROR ");
				// URL and open failures are handled only while preparing; in any other state they
				// are ignored.
				if (IPlayerBase.PlayerState.PREPARING != mState)
				{
					LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_URL_ERROR state error : " + mState);
					break;
				}

				mState = IPlayerBase.PlayerState.STOPPED;
				reset();

				if (null != mCallBack)
				{
					mCallBack.onEvent(51, null, param1, param2);
				}

				break;
			}
			case 52:
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_NET_ERROR ");
				mState = IPlayerBase.PlayerState.STOPPED;
				reset();
				if (null != mCallBack)
				{
					mCallBack.onEvent(52, null, param1, param2);
				}

				break;
			}
			case 53:
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_OPEN_FAILED ");
				if (IPlayerBase.PlayerState.PREPARING != mState)
				{
					LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_OPEN_FAILED state error : " + mState);
					break;
				}

				mState = IPlayerBase.PlayerState.STOPPED;
				reset();
				if (null != mCallBack)
				{
					mCallBack.onEvent(53, null, param1, param2);
				}

				break;
			}
			case 54:
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_ERR_TIMEOUT ");
				mState = IPlayerBase.PlayerState.STOPPED;
				reset();
				
				if (null != mCallBack)
				{
					mCallBack.onEvent(54, null, param1, param2);
				}

				break;
			}
			case 55:
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_HW_DEC_FAIL ");
				// Unlike the other error events, the state is not set to STOPPED first; reset
				// leaves it IDLE either way.
				reset();
				
				if (null != mCallBack)
				{
					mCallBack.onEvent(55, null, param1, param2);
				}

				break;
			}
			case 56:
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_STREAM_ERR ");
				mState = IPlayerBase.PlayerState.STOPPED;
				reset();

				if (null != mCallBack)
				{
					mCallBack.onEvent(56, null, param1, param2);
				}
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Clip
	 * @param lowerLimit value higherLimit
	 * @return  the closed number
	 */
	public static int clip3(int lowerLimit, int higherLimit, int value) {
		// Applies the lower bound first, then the upper: clip3(0, 3, 4) gives min(4, 3) = 3, and
		// clip3(0, 3, -1) gives max(0, -1) = 0. When lowerLimit is above higherLimit, the result
		// is always higherLimit.
		return Math.min(Math.max(lowerLimit, value), higherLimit);
	}
}

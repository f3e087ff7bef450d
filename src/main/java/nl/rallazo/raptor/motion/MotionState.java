/*
 * Plain mutable holder for one animated object's scale, angle, timing, frame, texture and position
 * values, read and written directly through public fields. start and stop toggle running, and
 * cancel also cancels and drops any Timer held.
 */
package nl.rallazo.raptor.motion;

import com.badlogic.gdx.math.Vector3;

import java.util.Timer;

public class MotionState {

	public float scale = 1f;

	public float offset = 0;

	public float angle = 0;

	public float elapsed = 0;

	public double duration = 2;

	public int repeatCount = -1;

	public boolean looping = true;

	public int frameIndex = 0;

	public int frameCount = 0;

	public Vector3 vector;

	public boolean visible = true;

	public Vector3 position = new Vector3();

	public double hitRadius;

	public int textureId;

	public float yaw;

	public float pitch;

	public float frame;

	public float textureCoordPointSize;
	
	public boolean running = false;
		
	private Boolean finished = false;
	
	private Timer timer;
		
	public Boolean getFinished() {
		return finished;
	}

	public void cancelTimer() {
		if( timer != null) {
			timer.cancel();
		    timer = null;
		}
		
	}

	public void start() {
		if( !running ){
			running = true;
		}
		
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Unlike stop, this also cancels the Timer, which then accepts no further tasks, and clears
	 * the reference.
	 */
	public void cancel() {
		cancelTimer();
		running = false;
	}

	public void stop() {
		if( running ){
			running = false;
		}
		
	}

}

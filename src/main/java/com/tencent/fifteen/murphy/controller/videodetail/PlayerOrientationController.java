/*
 * Manages a video player's screen orientation and full-screen window state for an Activity. With
 * lockOrientation set, the screen is forced to landscape and no sensor listener is created.
 * Otherwise, OrientationListener snaps sensor degrees to 0, 90 or -90, and while fullScreenMode is
 * on it requests the matching orientation and window flags. toggleFullScreen flips fullScreenMode
 * and persists it through OrientationUtils, and updateRotationLock turns the requested orientation
 * and the last sensor angle into a lock icon state. Sensor events do nothing until
 * setPlayerController supplies a controller and enableOrientationListener is called.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.tencent.fifteen.murphy.activity.VideoDetailActivity;
import com.tencent.fifteen.murphy.controller.player.PlayerRootController;
import com.tencent.fifteen.murphy.view.player.PlayerRotationLockView;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.fifteen.publicLib.utils.OrientationUtils;

import java.lang.ref.WeakReference;

public class PlayerOrientationController {

    /**
     * Mirrors the flag persisted by OrientationUtils.setRotationLocked; while true, sensor
     * readings change the requested orientation, and while false they only refresh the lock icon.
     */
    private boolean fullScreenMode;
    private final boolean lockOrientation;
    /**
     * Last snapped sensor angle (0, 90 or -90), written by OrientationListener and read by
     * updateRotationLock.
     */
    private int screenAngle;
    final Activity activity;
    private final PlayerRotationLockView rotationLockView;
    private PlayerRootController playerController;
    private OrientationListener orientationListener;
    
    public PlayerOrientationController(Activity activity, PlayerRotationLockView view, final boolean lockOrientation) {
        this.activity = activity;
        this.lockOrientation = lockOrientation;
        this.rotationLockView = view;
        // An exception while creating the listener or reading the stored flag is printed and
        // swallowed, so the orientation request below still runs.
        try {
            if (!lockOrientation) {
                this.orientationListener = new OrientationListener(activity, SensorManager.SENSOR_DELAY_NORMAL);
                fullScreenMode = OrientationUtils.isRotationLocked();
                view.setPlayerRotationController(this);
            } else {
                orientationListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // requestOrientation also sets the full-screen window flags to match the orientation.
        if (lockOrientation) {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void enableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }
    
    public void toggleFullScreen() {
        // Turning the mode off updates the icon with lock available, then stores which landscape
        // side is requested so requestOrientation can reuse it: 0 for LANDSCAPE or PORTRAIT, 1 for
        // REVERSE_LANDSCAPE; other orientations leave the stored value as it was.
        if (fullScreenMode) {
            updateRotationLock(true);
            fullScreenMode = false;
            OrientationUtils.setRotationLocked(false);
            // remember which landscape side is currently requested
            if(activity != null) {
                switch (activity.getRequestedOrientation()) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        OrientationUtils.setRotation(0);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        OrientationUtils.setRotation(1);
                        break;
                }
            }
        } else {
            // Turning the mode on shows the icon with lock unavailable and persists the flag.
            updateRotationLock(false);
            fullScreenMode = true;
            OrientationUtils.setRotationLocked(true);
        }
    }

    /**
     * Picks the lock icon state from the requested orientation and the sensor angle.
     */
    private void updateRotationLock(boolean lockAvailable) {
        // Does nothing until both a player controller and an activity exist.
        if(playerController != null && activity != null) {
            // first, get current activity rotation state
            int degree = 0;
            switch(activity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    degree = 0;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    degree = - 90;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    degree = 90;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                default:
                    degree = 0;
                    break;
            }
            // Difference between the sensor angle and the angle implied by the requested
            // orientation; e.g. requested LANDSCAPE (-90) with sensor 90 gives 180, so the state
            // is 3, or 7 when lockAvailable adds 4.
            int degreeChange = screenAngle - degree;
            // States 0 to 3 mean no lock is offered and 4 to 7 mean it is; the offset encodes the
            // angle difference, which can only be 0, ±90 or ±180 for the possible inputs.
            int state = lockAvailable ? 4 : 0;
            if(degreeChange == 0) {
                state += 0;
            } else if(degreeChange == 90) {
                state += 1;
            } else if(degreeChange == -90) {
                state += 2;
            } else if(degreeChange == 180 || degreeChange == -180) {
                state += 3;
            }
            if(rotationLockView != null) {
                rotationLockView.showLockState(state);
            }
        }
    }

    public void setPlayerController(PlayerRootController playerController) {
        this.playerController = playerController;
    }

    public class OrientationListener extends OrientationEventListener {

        /**
         * Last angle acted on in each mode, so repeated readings within the same band trigger
         * nothing.
         */
        private int portraitAngle = 0;
        private int fullScreenAngle = 0;
        /**
         * A weak reference, so the listener does not keep the Activity alive; once it is
         * collected, events are ignored.
         */
        private final WeakReference activityRef;

        public OrientationListener(Activity activity, int rate) {
            super(activity, rate);
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            if(playerController == null || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            final int angle;
            // Readings are snapped to three 20-degree bands; e.g. 355 becomes 0, 92 becomes 90 and
            // 270 becomes -90, while 45 or 180 returns without any change.
            if(degrees > 350 || degrees < 10) {
                screenAngle = 0;
                angle = 0;
            } else if(degrees > 80 && degrees < 100) {
                screenAngle = 90;
                angle = 90;
            } else if(degrees > 260 && degrees < 280) {
                screenAngle = -90;
                angle = -90;
            } else {
                return;
            }
            Activity activity = (Activity) activityRef.get();
            if (activity != null) {
                try {
                    // In full-screen mode a new angle re-requests the orientation: 0 goes to
                    // portrait after notifying the prompt, 90 goes to reverse landscape and -90 to
                    // landscape, each with matching window flags.
                    if (fullScreenMode) {
                        if (fullScreenAngle != angle) {
                            if (angle == 0) {
                                try {
                                    playerController.notifyPromptShown();
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setFullScreenWindow(false);
                            } else if (angle == 90) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                setFullScreenWindow(true);
                            } else if (angle == -90) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                setFullScreenWindow(true);
                            }
                            // fullScreenMode is true on this path, so the icon is refreshed with
                            // lock unavailable.
                            updateRotationLock(fullScreenMode ? false : true);
                            fullScreenAngle = angle;
                        }
                    } else {
                        if (portraitAngle != angle) {
                            // Here fullScreenMode is false, so only the icon is refreshed, with
                            // lock available, and the orientation is left alone.
                            updateRotationLock(fullScreenMode ? false : true);
                            portraitAngle = angle;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN; on API 19 and up it also hides or shows the system UI and
     * installs or removes a listener that hides the bars again when they reappear.
     */
    public void setFullScreenWindow(boolean fullScreenWindow) {
        if(activity == null) return;
        if (fullScreenWindow) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 19) {
                activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, fullScreenWindow));
                DisplayUtils.hideSystemUi(activity);
            }
            // Entering full screen also closes the emoticon input when the host is a
            // VideoDetailActivity.
            if (activity instanceof VideoDetailActivity) {
                ((VideoDetailActivity) activity).hideEmoticonInput();
            }
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT >= 19) {
                activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
                DisplayUtils.showSystemUi(activity);
            }
        }
    }

    /**
     * Returns to portrait unless the orientation is locked; tells whether it did.
     */
    public boolean exitLandscapeIfNeeded() {
        // With lockOrientation set, or when already in portrait, nothing is requested and false
        // tells the caller nothing changed.
        if(lockOrientation || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return false;
        }
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }

    public void requestOrientation(int orientation) {
        // With lockOrientation set, portrait requests are dropped so the screen stays landscape;
        // all other requests need only a non-null activity.
        if((!lockOrientation || orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) && activity != null) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setFullScreenWindow(false);
                activity.setRequestedOrientation(orientation);
            }
            else {
                setFullScreenWindow(true);
                // When the persisted flag is off and the stored side is 1, reverse landscape
                // replaces the requested orientation; e.g. after toggleFullScreen stored 1, a
                // LANDSCAPE request becomes REVERSE_LANDSCAPE.
                if(!OrientationUtils.isRotationLocked() && OrientationUtils.getRotation() == 1) {
                    // reuse the reverse landscape side stored earlier
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(orientation);
                }
            }
        }
    }
}

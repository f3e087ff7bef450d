/*
 * Shows panoramic images or video on the inside of a sphere mesh seen from its centre, with an
 * optional textured floor plane and hotspot sprites, all drawn through a CardboardView. onCreate
 * configures the view and allocates the matrix arrays, a(EGLConfig) builds the vertex buffers and
 * shader programs, and loadVideo or showImage supplies the sphere texture. Each a(z) call builds
 * cameraRotation from the argument's head matrix plus the yaw and pitch state, then draws the
 * sphere, floor and hotspots in that order with depth testing off. onTouchEvent turns one-finger
 * drags into yaw and pitch changes and leaves momentum in yawInput and pitchInput, which a(af)
 * decays and a(z) applies. The GL handles, matrices and touch state are plain fields shared by
 * these callbacks, and textureReady gates both drawing and touch handling until media is ready.
 */
package nl.rallazo.raptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.google.android.exoplayer.e.t;
import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.af;
import com.google.vrtoolkit.cardboard.av;
import com.google.vrtoolkit.cardboard.o;
import com.google.vrtoolkit.cardboard.z;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;

import nl.rallazo.raptor.mesh.sphere.SphereMesh;
import nl.rallazo.raptor.mesh.Vector2;
import nl.rallazo.raptor.motion.MotionState;
import nl.rallazo.raptor.player.player.ExtractorRendererBuilder;
import nl.rallazo.raptor.player.player.HlsRendererBuilder;
import nl.rallazo.raptor.player.player.LocalRendererBuilder;
import nl.rallazo.raptor.player.player.PlayerListener;
import nl.rallazo.raptor.player.player.VideoPlayer;
import nl.rallazo.raptor.shader.ShaderCompiler;
import nl.rallazo.raptor.mesh.SphereRayIntersection;
import nl.rallazo.raptor.mesh.math.vector.Vec3;

/**
 * Is the CardboardView renderer (setRenderer(this) in onCreate), the listener for SurfaceTexture
 * frames and the listener registered on the video player in startPlayback.
 */
public class RaptopActivity extends CardboardActivity implements SurfaceTexture.OnFrameAvailableListener, o, PlayerListener {
    /**
     * Interleaved sphere vertex data, built lazily by drawSphere the first time a texture is ready
     * and then reused for every later media item.
     */
    private FloatBuffer sphereBuffer = null;
    private float spareA = 12.0F;
    private float spareB = 20.0F;
    Surface surface = null;
    /**
     * Set by onFrameAvailable and cleared by drawSphere, which calls updateTexImage only while it
     * is true, so each new video frame is latched once.
     */
    private boolean frameAvailable = false;
    /**
     * Gates drawSphere and onTouchEvent; loadVideo clears it until the first video frame arrives,
     * while showImage sets it as soon as the image is uploaded.
     */
    private boolean textureReady = false;
    /**
     * -99 is a sentinel for "no limit"; every clamp on pitch checks for it before applying
     * pitchMax or pitchMin.
     */
    public float pitchMax = -99.0F;
    public float pitchMin = -99.0F;
    /**
     * Horizontal view angle in degrees, starting at 90; drags and momentum change it and a(z)
     * turns it into a rotation about the Y axis.
     */
    private double yaw = 90.0;
    private double pitch;
    /**
     * Multiplied into yawInput and pitchInput on each a(af) call; with 0.85 the yaw momentum falls
     * to about 0.197 of its start after ten calls, and with 0.65 pitch falls to about 0.116 after
     * five.
     */
    public double decayX = 0.85;
    public double decayY = 0.65;
    /**
     * Scale the angle between successive touch rays, in degrees, into yaw and pitch changes; a 1
     * degree ray change moves yaw by 5 and pitch by 4 degrees.
     */
    public double sensitivityX = 5.0;
    public double sensitivityY = 4.0;
    /**
     * Distance along Y of the floor plane from the sphere centre; drawFloor puts it at +20 for
     * "top" and -20 for any other position.
     */
    private float floorOffset = 20.0F;
    /**
     * When true the head matrix feeds each view and is saved; when false a(z) uses the saved
     * matrix or identity and the touch rays use identity.
     */
    public Boolean headTracking = true;
    /**
     * Applied to the x and y scale of the projection in a(z); 0.5 halves projected sizes so more
     * of the sphere fits in view.
     */
    public float sphereScale = 0.5F;
    public int state = 0;
    private boolean pendingLoad = false;
    private boolean spareFlag = false;
    private Boolean multiTouch = false;
    private float spareE = -1.0F;
    private float spareF = -1.0F;
    /**
     * Only read when headTracking is false; it reuses savedHeadMatrix, so a head-tracked view must
     * have been drawn at least once before, otherwise System.arraycopy receives null and throws.
     */
    private Boolean useSavedHeadMatrix = false;
    private boolean killProcessOnDestroy = false;
    /**
     * Written by a(int, int); the VR gaze test in a(z) uses them to pick the screen point it
     * tests.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private int sphereProgram;
    private int cubeProgram;
    /**
     * Switched by loadVideo to the cube program (external OES texture) and by showImage back to
     * the sphere program (2D texture); drawSphere uses whichever is active.
     */
    private int activeProgram;
    private int sphereMvpUniform;
    private int cubeMvpUniform;
    private int activeMvpUniform;
    private int cubeTexMatrixUniform;
    private int spherePositionAttr;
    private int sphereTexCoordAttr;
    private int sphereVertexShaderId = 0;
    private int sphereFragmentShaderId = 0;
    private int cubeFragmentShaderId = 0;
    private int cubeVertexShaderId = 0;
    private FloatBuffer cubeVertexBuffer;
    private SphereMesh sphereMesh;
    private int textureUniform;
    private int[] textureIds;
    private SurfaceTexture surfaceTexture;
    /**
     * Texture transform read from the SurfaceTexture after each latched frame and uploaded to
     * unif_texm while video is shown.
     */
    private float[] surfaceTransform;
    private CardboardView cardboardView;
    /**
     * x plus y of the last move event, compared with the next one as a cheap threshold for
     * ignoring tiny movements.
     */
    private float lastTouchSum;
    /**
     * Components of the previous normalized touch ray; the next move event compares its ray with
     * these to get the drag angles.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Momentum multipliers set to +1, -1 or 0 on finger release, then decayed by a(af) and applied
     * in a(z) as yawSpeed * yawInput.
     */
    private float yawInput;
    private float pitchInput;
    private float[] projection;
    private float[] eyeView;
    private float[] lookAtMatrix;
    private float[] modelView;
    private float[] headPosition;
    private float[] headAngles;
    /**
     * Size in degrees of the last drag step, reused by a(z) as the momentum step after release.
     */
    private float yawSpeed;
    private float pitchSpeed;
    /**
     * Direction of the last drag step that exceeded 0.3 degrees, or 0; on release it becomes the
     * sign of yawInput and pitchInput.
     */
    private int yawSign;
    private int pitchSign;
    private int floorTexture;
    private FloatBuffer floorPositionBuffer;
    private FloatBuffer texCoordBuffer;
    public RelativeLayout.LayoutParams layoutParams;
    private int floorProgram;
    private int floorModelUniform;
    private int floorMvMatrixUniform;
    private int floorMvpUniform;
    private int floorPositionAttr;
    private int floorTexCoordAttr;
    private int hotspotModelUniform;
    private int hotspotMvMatrixUniform;
    private int hotspotMvpUniform;
    private int hotspotPositionAttr;
    private int hotspotTexCoordAttr;
    private int hotspotProgram;
    private int hotspotTextureUniform;
    private int pointSizeUniform;
    private int textureCoordPointSizeUniform;
    /**
     * Final view rotation written by a(z); hitTest and the touch-down unprojection read it, so
     * those see the rotation of the last drawn view.
     */
    private float[] cameraRotation;
    private float[] floorModel;
    /**
     * Set once in a(EGLConfig) to a 90 degree rotation about Y and combined with cameraRotation
     * for every sphere draw.
     */
    private float[] sphereModel;
    private float[] hotspotModel;
    /**
     * Scratch matrix overwritten in turn for the sphere, the floor and each hotspot; each draw
     * uploads it before the next one recomputes it.
     */
    private float[] mvp;
    private FloatBuffer hotspotPositionBuffer;
    String videoUrl;
    public VideoPlayer videoPlayer;
    private Vibrator vibrator;
    public String floorPosition;
    public String mediaType;
    public Boolean hotspotsEnabled;
    /**
     * Maps a MotionState.textureId to a GL texture name stored as Integer; drawHotspots binds it
     * and releaseResources deletes it.
     */
    private HashMap hotspotTextures;
    /**
     * Each element is cast to MotionState wherever the array is walked.
     */
    public Object[] hotspots;
    int counter = 0;
    float hotspotYaw = 0.0F;
    float hotspotPitch = 0.0F;
    private boolean hasMoved = false;
    /**
     * True means the next startPlayback call runs prepare(); set when a player is created and
     * again by onError.
     */
    Boolean playerNeedsStart = true;
    /**
     * Copy of the last head-tracked view matrix, replaced with a fresh array on every head-tracked
     * a(z) call.
     */
    private float[] savedHeadMatrix;
    private static final VertexData vertexData = new VertexData();

    /**
     * Decodes without density scaling, so the bitmap keeps its stored pixel size. The Bitmap
     * overload always mirrors horizontally once more, so mirrorHorizontally true yields the
     * original orientation and false yields a mirrored texture.
     */
    public static int loadTexture(Context context, int resourceId, boolean mirrorHorizontally) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferQualityOverSpeed = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        if (mirrorHorizontally) {
            bitmap = flipBitmap(bitmap, 2);
        }

        return loadTexture(context, bitmap);
    }

    /**
     * Needs a current GL context on the calling thread. Allocates one texture name, throws if GL
     * returned 0, mirrors the bitmap horizontally, sets linear filtering and edge clamping,
     * uploads it as level 0 and recycles the mirrored copy; the caller owns the returned texture
     * name.
     */
    public static int loadTexture(Context context, Bitmap bitmap) {
        int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        // glGetError also reports errors left by earlier GL calls, so a pending error from
        // elsewhere aborts texture loading here.
        checkGlError("LOADING NEW TEXTURE");
        if (textureHandle[0] == 0) {
            Log.e("MainActivity", "Error loading texture.");
            throw new RuntimeException("Error loading texture.");
        } else {
            bitmap = flipBitmap(bitmap, 2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            return textureHandle[0];
        }
    }

    /**
     * Type 1 flips vertically, type 2 flips horizontally and any other value returns null without
     * creating a bitmap; the result is a new filtered bitmap of the same size.
     */
    public static Bitmap flipBitmap(Bitmap source, int type) {
        Bitmap flipped = null;
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        if (type == 1) {
            matrix.preScale(1.0F, -1.0F);
        } else {
            if (type != 2) {
                return null;
            }

            matrix.preScale(-1.0F, 1.0F);
        }

        flipped = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return flipped;
    }

    /**
     * Converts a direction to two angles in radians: the horizontal angle in [0, 2π) first and the
     * negated elevation second. The distance argument plays no part in the result.
     */
    public static Vector2 toSpherical(Vector3 vector3f, float distance) {
        float longitude = (float)Math.atan2((double)vector3f.y, Math.sqrt((double)(vector3f.x * vector3f.x + vector3f.z * vector3f.z)));
        // The horizontal angle is 3π/2 minus (atan2(z, x) + π); (0,0,-1) gives 3π/2 - (-π/2 + π) =
        // π, (1,0,0) gives π/2 and (0,0,1) gives 0.
        float latitude = 4.712389F - (float)((float)Math.atan2((double)vector3f.z, (double)vector3f.x) + 3.141592653589793D);
        // Negative results are moved into range: (-1,0,0) gives 3π/2 - 2π = -π/2, which becomes
        // 3π/2.
        if (Math.toDegrees((double)latitude) < 0.0D) {
            latitude = (float)((double)latitude + 6.283185307179586D);
        }

        // Elevation is negated, so the straight-up vector (0,1,0) returns -π/2 as the second
        // component.
        return new Vector2(latitude, -1.0F * longitude);
    }

    // Creates the player on first use and attaches it to the given surface.
    static void startPlayback(RaptopActivity activity, Surface surface, String url, String format) {
        // Only builds a player when none exists; loadVideo releases and nulls the old one first,
        // so each new URL gets a new player and renderer builder.
        if (activity.videoPlayer == null) {
            String userAgent = t.a(activity, "RaptorPlayer");
            // A player is built only for the "hls" and "mp4" format values.
            if (format == "hls") {
                HlsRendererBuilder hlsBuilder = new HlsRendererBuilder(activity, userAgent, url, null);
                activity.videoPlayer = new VideoPlayer(hlsBuilder);
            }

            if (format == "mp4") {
                if (activity.videoUrl.contains("file:///") && !activity.videoUrl.contains("http://")
                        && !activity.videoUrl.contains("https://")) {
                    LocalRendererBuilder localBuilder = new LocalRendererBuilder(activity, userAgent,
                            Uri.parse(url), new com.google.android.exoplayer.b.a.d());
                    activity.videoPlayer = new VideoPlayer(localBuilder);
                    Log.d("HIERO", "LOCAL!");
                } else {
                    ExtractorRendererBuilder extractorBuilder = new ExtractorRendererBuilder(activity, userAgent,
                            Uri.parse(url), new com.google.android.exoplayer.b.a.d());
                    activity.videoPlayer = new VideoPlayer(extractorBuilder);
                    Log.d("HIERO", "EXTRACTOR! " + activity.videoUrl);
                }
            }

            // The activity receives the player's state, error and video size callbacks, and the
            // new player is marked as needing prepare().
            activity.videoPlayer.addListener(activity);
            activity.playerNeedsStart = true;
        }

        // An existing player that has not reported an error skips prepare() and only gets the new
        // surface.
        if (activity.playerNeedsStart) {
            activity.videoPlayer.prepare();
        }

        // Attaching the surface routes decoded frames into the SurfaceTexture created in
        // loadVideo, whose frame callback then sets frameAvailable.
        activity.videoPlayer.setSurface(surface);
        activity.videoPlayer.setPlayWhenReady(true);
    }

    /**
     * Casts a ray through screen point (x, y) using cameraRotation and projection from the last
     * drawn view and asks SphereRayIntersection whether it meets a sphere of hitRadius around
     * position.
     */
    private boolean hitTest(float x, float y, Vector3 position, double hitRadius) {
        Display display = this.getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int[] viewPort = new int[]{0, 0, outSize.x, outSize.y};
        // Screen y grows downward while GL window y grows upward, so y is mirrored against the
        // display height.
        float realY = (float)viewPort[3] - y;
        float[] objPtr0 = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
        float[] objPtr1 = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
        float[] ray = new float[]{0.0F, 0.0F, 0.0F};
        // Unprojects the same screen point at two window depths, 4 and 10, to get two points along
        // the viewing ray.
        GLU.gluUnProject(x, realY, 4.0F, this.cameraRotation, 0, this.projection, 0, viewPort, 0, objPtr0, 0);
        GLU.gluUnProject(x, realY, 10.0F, this.cameraRotation, 0, this.projection, 0, viewPort, 0, objPtr1, 0);
        float[] tmp0 = ProjectionUtils.divideByW(objPtr0);
        float[] tmp1 = ProjectionUtils.divideByW(objPtr1);
        ray[0] = tmp1[0] - tmp0[0];
        ray[1] = tmp1[1] - tmp0[1];
        ray[2] = tmp1[2] - tmp0[2];
        // Normalizes the difference of the two points into a unit direction; if both points
        // coincide the length is 0 and the components become NaN.
        float length = (float)Math.sqrt((double)(ray[0] * ray[0] + ray[1] * ray[1] + ray[2] * ray[2]));
        ray[0] /= length;
        ray[1] /= length;
        ray[2] /= length;
        float[] cs = new float[]{0.0F, 0.0F, 0.0F};
        float[] ps = new float[]{position.x, position.y, position.z};
        Vec3 v0 = new Vec3(tmp0[0], tmp0[1], tmp0[2]);
        Vec3 v1 = new Vec3(tmp1[0], tmp1[1], tmp1[2]);
        Vec3 vr = new Vec3(ray[0], ray[1], ray[2]);
        Vec3 vs = new Vec3(position.x, position.y, position.z);
        // Passes both ray points, the hotspot centre, the radius and the unit direction; the
        // boolean result is returned unchanged.
        boolean result = SphereRayIntersection.intersects(v0, v1, vs, hitRadius, vr);
        return result;
    }

    /**
     * glGetError returns 0 when no error is queued; any other code is logged with the label and
     * thrown as a RuntimeException, stopping the current draw or setup step.
     */
    private static void checkGlError(String label) {
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("MainActivity", label + ": glError " + error);
            throw new RuntimeException(label + ": glError " + error);
        }
    }

    /**
     * Takes angles in degrees and shifts the second by -180 before use. Example from drawHotspots
     * with hotspot yaw 90 and pitch 0: inputs 0 and 90 become 0 and -90, so z = 1 * 20 * -1 = -20,
     * x = -1 * 20 * 0 = 0 and y = 20 * 0 = 0, giving (0, 0, -20).
     */
    public Vector3 toCartesian(double longitude, double latitude, double radius) {
        Vector3 rtn = new Vector3();
        latitude -= 180.0D;
        double cosLongitude = Math.cos(3.141592653589793D * longitude / 180.0D);
        double sinLongitude = Math.sin(3.141592653589793D * longitude / 180.0D);
        double cosLatitude = Math.cos(3.141592653589793D * latitude / 180.0D);
        double sinLatitude = Math.sin(latitude * 3.141592653589793D / 180.0D);
        // The first angle turns the point around the Y axis and the shifted second angle sets the
        // height, with y = radius * cos and the horizontal radius = radius * sin.
        rtn.z = (float)(cosLongitude * radius * sinLatitude);
        rtn.x = (float)(sinLatitude * (radius * sinLongitude));
        rtn.y = (float)(radius * cosLatitude);
        return rtn;
    }

    public void setSphereScale(float f) {
        this.sphereScale = f;
    }

    /**
     * Both values are degrees and replace the yaw and pitch state directly; the pitch limits are
     * applied on the next a(z) call.
     */
    public void setViewAngles(float a, float b) {
        this.yaw = (double)a;
        this.pitch = (double)b;
    }

    /**
     * Stores the size passed in (logged as onSurfaceChanged) for the gaze point used in a(z).
     */
    @Override
    public void a(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        Log.i("MainActivity", "onSurfaceChanged");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
    }

    /**
     * Rebuilds lookAtMatrix, decays the touch momentum once, and hands eyeView, headAngles and
     * headPosition to the argument; the touch handler later reads eyeView and a(z) reads
     * headAngles[0].
     */
    @Override
    public void a(af headTransform) {
        // Eye at z 0.01 looking at the origin with Y up, so the result is an identity rotation
        // with a small translation along z.
        Matrix.setLookAtM(this.lookAtMatrix, 0, 0.0F, 0.0F, 0.01F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        // Each call multiplies the momentum: yawInput -1 becomes -0.85, then -0.7225, while
        // pitchInput 1 becomes 0.65, then 0.4225.
        this.yawInput = (float)((double)this.yawInput * this.decayX);
        this.pitchInput = (float)((double)this.pitchInput * this.decayY);
        headTransform.a(this.eyeView, 0);
        headTransform.c(this.headAngles, 0);
        headTransform.b(this.headPosition, 0);
        checkGlError("onReadyToDraw");
    }

    @Override
    public void a(av viewport) {
    }

    @Override
    public void a(com.google.vrtoolkit.cardboard.d params) {
    }

    /**
     * Clears the buffers, takes a head matrix, builds the projection, combines yaw and the clamped
     * pitch into cameraRotation, then draws the sphere, the floor when configured, and the
     * hotspots. In VR mode it also tests the gaze point against every visible hotspot.
     */
    @Override
    public void a(z eye) {
        this.clearBuffers(true, true, true);
        float[] m = new float[16];
        checkGlError("mColorParam");
        float[] eM;
        // Head tracking uses the argument's matrix times lookAtMatrix and saves a copy; without it
        // the saved copy or identity is used instead.
        if (this.headTracking.booleanValue()) {
            Matrix.multiplyMM(m, 0, eye.a(), 0, this.lookAtMatrix, 0);
            this.savedHeadMatrix = new float[16];
            System.arraycopy(m, 0, this.savedHeadMatrix, 0, 16);
        } else if (this.useSavedHeadMatrix.booleanValue()) {
            System.arraycopy(this.savedHeadMatrix, 0, m, 0, 16);
        } else {
            Matrix.setIdentityM(m, 0);
        }

        // The returned matrix is copied into projection before scaling so the scaling never
        // touches the argument's own array.
        eM = eye.a(0.1F, 200.0F);
        System.arraycopy(eM, 0, this.projection, 0, 16);
        Matrix.scaleM(this.projection, 0, this.sphereScale, this.sphereScale, 1.0F);
        float[] look = new float[16];
        System.arraycopy(m, 0, look, 0, 16);
        float[] dir = new float[3];
        this.copyTranslation(dir, 0, look);
        Quaternion qH = new Quaternion();
        Quaternion qV = new Quaternion();
        // Momentum step: yawSpeed 5 with yawInput -0.85 subtracts 4.25 degrees from yaw; once
        // yawInput has decayed the step shrinks toward 0.
        this.yaw += (double)(this.yawSpeed * this.yawInput);
        qH.setFromAxisRad(0.0F, 1.0F, 0.0F, (float)Math.toRadians(this.yaw));
        this.pitch += (double)(this.pitchSpeed * this.pitchInput);
        // Clamping example: with pitchMax 30, a pitch of 45 becomes 30; -99 on either limit skips
        // that side.
        if (this.pitchMax != -99.0F) {
            this.pitch = this.pitch > (double)this.pitchMax ? (double)this.pitchMax : this.pitch;
        }

        if (this.pitchMin != -99.0F) {
            this.pitch = this.pitch < (double)this.pitchMin ? (double)this.pitchMin : this.pitch;
        }

        Quaternion qA = new Quaternion();
        Matrix4 m4 = new Matrix4();
        m4.set(look);
        // The rotation part of the head matrix becomes qA; mul changes qA in place and returns it,
        // so qR and qA are the same object from here on.
        qA.setFromMatrix(m4.toNormalMatrix());
        qV.nor();
        Quaternion qR = qA.mul(qH);
        qR.toMatrix(look);
        // Reads elements 4 to 6 of the combined rotation, its second column, which sets the pitch
        // axis below.
        this.copyTranslation(dir, 0, look);
        // When that column's z component reaches 0.95 in magnitude, stored pitch is cut to three
        // quarters, for example 40 to 30, on every call while it stays there.
        if (Math.abs(dir[2]) >= 0.95) {
            this.pitch *= 0.75D;
        }

        float headPitch = 0.0F;
        if (this.headTracking.booleanValue()) {
            headPitch = (float)Math.toDegrees(this.headAngles[0]);
        }

        // Limits head pitch plus touch pitch together. Example with pitchMin -60: head pitch -20
        // and touch pitch -50 sum to -70, so the rotation uses -60 - (-20) = -40 degrees and the
        // view ends at -60.
        if (headPitch + this.pitch < this.pitchMin && this.pitchMin != -99.0F) {
            // setFromAxis takes degrees, unlike setFromAxisRad above; the axis (-dir[1], dir[0],
            // 0) is perpendicular to dir within the XY plane.
            qV.setFromAxis(-dir[1], dir[0], 0.0F, this.pitchMin - headPitch);
        } else if (headPitch + this.pitch > this.pitchMax && this.pitchMax != -99.0F) {
            qV.setFromAxis(-dir[1], dir[0], 0.0F, this.pitchMax - headPitch);
        } else {
            qV.setFromAxis(-dir[1], dir[0], 0.0F, (float)this.pitch);
        }

        // Pitch is applied on the left of the head and yaw rotation, normalized and written to
        // cameraRotation, which the floor, hotspots, hitTest and touch-down code also read.
        qR = qR.mulLeft(qV);
        qR.nor().toMatrix(m);
        System.arraycopy(m, 0, this.cameraRotation, 0, 16);
        Matrix.multiplyMM(this.modelView, 0, this.cameraRotation, 0, this.sphereModel, 0);
        Matrix.multiplyMM(this.mvp, 0, this.projection, 0, this.modelView, 0);
        this.drawSphere();
        // Any floorPosition other than "" or "none" draws the floor; drawFloor then decides only
        // between "top" and below.
        if (!this.floorPosition.equals("") && !this.floorPosition.equals("none")) {
            Matrix.multiplyMM(this.modelView, 0, this.cameraRotation, 0, this.floorModel, 0);
            Matrix.multiplyMM(this.mvp, 0, this.projection, 0, this.modelView, 0);
            this.drawFloor();
        }

        // drawHotspots walks hotspots without a null check, so hotspots and hotspotTextures must
        // be set whenever hotspotsEnabled is true.
        if (this.hotspotsEnabled.booleanValue()) {
            this.drawHotspots();
        }

        // In VR mode the point at x = surfaceWidth, half the surface height is tested against each
        // visible hotspot, starting its motion on a hit and stopping it otherwise, on every call.
        if (this.hotspotsEnabled.booleanValue() && this.cardboardView.getVRMode() && this.hotspotsEnabled.booleanValue() && this.hotspots != null) {
            for(int i = 0; i < this.hotspots.length; ++i) {
                MotionState currentHotspot = (MotionState)this.hotspots[i];
                if (currentHotspot.visible) {
                    if (this.hitTest((float)this.surfaceWidth, (float)(this.surfaceHeight / 2), currentHotspot.position, currentHotspot.hitRadius)) {
                        this.startMotion(currentHotspot);
                    } else {
                        this.stopMotion(currentHotspot);
                    }
                }
            }
        }

    }

    @Override
    public void onError(Exception error) {
        // Marks the player for prepare() so the next startPlayback call retries preparation.
        this.playerNeedsStart = true;
    }

    /**
     * Tears down the previous texture, SurfaceTexture, Surface and player, builds new ones for url
     * and schedules playback on the UI thread. The GL calls act on the context current on the
     * calling thread.
     */
    public void loadVideo(String url) {
        Log.v("MainActivity", "loadVideo " + url);
        // Holds the activity's lock while the texture and player fields are swapped, so other code
        // locking on this object never sees them half replaced.
        synchronized(this) {
            // Clearing textureReady stops drawSphere and touch handling until onFrameAvailable
            // reports the first frame of the new stream.
            this.textureReady = false;
            this.mediaType = "video";
            this.activeProgram = this.cubeProgram;
            this.activeMvpUniform = this.cubeMvpUniform;
            if (this.textureIds != null) {
                GLES20.glDeleteTextures(1, this.textureIds, 0);
                this.textureIds = null;
            }

            this.textureIds = new int[1];
            GLES20.glGenTextures(1, this.textureIds, 0);
            // Video frames arrive as an external OES texture, matching the cube program's fragment
            // shader chosen above.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureIds[0]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            if (this.surfaceTexture != null) {
                this.surfaceTexture.release();
            }

            // The SurfaceTexture feeds the new texture name, reports frames to this activity and
            // gets a 2048 by 2048 default buffer size.
            this.surfaceTexture = new SurfaceTexture(this.textureIds[0]);
            this.surfaceTexture.setOnFrameAvailableListener(this);
            this.surfaceTexture.setDefaultBufferSize(2048, 2048);
            if (this.surface != null) {
                this.surface.release();
            }

            this.surface = new Surface(this.surfaceTexture);
            // Releasing and nulling the player makes startPlayback build a fresh one with a
            // builder chosen for the new URL.
            if (this.videoPlayer != null) {
                this.videoPlayer.release();
                this.videoPlayer = null;
            }

            this.videoUrl = url;
            // URLs without an http or https scheme go to the local runnable; remote URLs
            // containing "m3u8" in any letter case go to the HLS runnable, all others to the MP4
            // runnable.
            if (!url.contains("http://") && !url.contains("https://")) {
                Log.v("MainActivity", "local mp4");
                this.pendingLoad = true;
                this.runOnUiThread(new LocalMp4PlaybackThread(this));
            } else {
                Log.v("MainActivity", "mediaPlayer.setDataSource()");
                this.pendingLoad = true;
                if (url.toLowerCase().contains("m3u8")) {
                    this.runOnUiThread(new HlsPlaybackThread(this));
                } else {
                    this.runOnUiThread(new Mp4PlaybackThread(this));
                }
            }

        };

        Log.v("MainActivity", "returning");
    }

    /**
     * Runs the one-time GL setup: fills direct float buffers, generates the sphere mesh, compiles
     * and links the cube, sphere, floor and hotspot programs, caches their locations and sets
     * fixed render state.
     */
    @Override
    public void a(EGLConfig eglConfig) {
        GLES20.glClearColor(0.1F, 0.1F, 0.1F, 0.5F);
        // glVertexAttribPointer reads client arrays through direct buffers in native byte order,
        // so each array is copied into one and rewound to position 0.
        ByteBuffer bbVertices = ByteBuffer.allocateDirect(VertexData.cubeVertices.length * 4);
        bbVertices.order(ByteOrder.nativeOrder());
        this.cubeVertexBuffer = bbVertices.asFloatBuffer();
        this.cubeVertexBuffer.put(VertexData.cubeVertices);
        this.cubeVertexBuffer.position(0);
        bbVertices.clear();
        this.sphereMesh = new SphereMesh();
        this.sphereMesh.generate(3.0F, 80, 80);
        bbVertices = ByteBuffer.allocateDirect(VertexData.planeVertices.length * 4);
        bbVertices.order(ByteOrder.nativeOrder());
        this.floorPositionBuffer = bbVertices.asFloatBuffer();
        this.floorPositionBuffer.put(VertexData.planeVertices);
        this.floorPositionBuffer.position(0);
        bbVertices = ByteBuffer.allocateDirect(VertexData.hotspotVertices.length * 4);
        bbVertices.order(ByteOrder.nativeOrder());
        this.hotspotPositionBuffer = bbVertices.asFloatBuffer();
        this.hotspotPositionBuffer.put(VertexData.planeVertices);
        this.hotspotPositionBuffer.position(0);
        ByteBuffer bbTexCoords = ByteBuffer.allocateDirect(VertexData.planeTexCoords.length * 4);
        bbTexCoords.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = bbTexCoords.asFloatBuffer();
        this.texCoordBuffer.put(VertexData.planeTexCoords);
        this.texCoordBuffer.position(0);
        // The two textCoord shaders feed the floor program and the two sprite shaders the hotspot
        // program; both pairs are compiled here and linked below.
        int vertexShader = ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER, ShaderCompiler.textCoordVertexShader);
        int fragmentShader = ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderCompiler.textCoordFragmentShader);
        int vertexShader2 = ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER, ShaderCompiler.spriteVertexShader);
        int fragmentShader2 = ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderCompiler.spriteFragmentShader);
        checkGlError("Cube program params");
        this.cubeFragmentShaderId = ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderCompiler.oesFragmentShader);
        this.cubeVertexShaderId = ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER, ShaderCompiler.texturedMatrixVertexShader);
        // The cube program pairs the OES fragment shader with the matrix vertex shader and is used
        // for video; its u_MVP and unif_texm locations are cached.
        this.cubeProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.cubeProgram, this.cubeVertexShaderId);
        GLES20.glAttachShader(this.cubeProgram, this.cubeFragmentShaderId);
        GLES20.glLinkProgram(this.cubeProgram);
        this.cubeMvpUniform = GLES20.glGetUniformLocation(this.cubeProgram, "u_MVP");
        this.cubeTexMatrixUniform = GLES20.glGetUniformLocation(this.cubeProgram, "unif_texm");
        this.sphereVertexShaderId = ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER, ShaderCompiler.texturedVertexShader);
        this.sphereFragmentShaderId = ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderCompiler.textureFragmentShader);
        this.sphereProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.sphereProgram, this.sphereVertexShaderId);
        GLES20.glAttachShader(this.sphereProgram, this.sphereFragmentShaderId);
        GLES20.glLinkProgram(this.sphereProgram);
        // The sphere program is active until loadVideo switches to the cube program, and showImage
        // switches back.
        this.activeProgram = this.sphereProgram;
        GLES20.glUseProgram(this.activeProgram);
        checkGlError("Sphere program");
        this.spherePositionAttr = GLES20.glGetAttribLocation(this.sphereProgram, "a_Position");
        this.sphereTexCoordAttr = GLES20.glGetAttribLocation(this.sphereProgram, "a_Texcoord");
        this.sphereMvpUniform = GLES20.glGetUniformLocation(this.sphereProgram, "u_MVP");
        this.activeMvpUniform = this.sphereMvpUniform;
        GLES20.glEnableVertexAttribArray(this.spherePositionAttr);
        GLES20.glEnableVertexAttribArray(this.sphereTexCoordAttr);
        checkGlError("Sphere program params");
        this.floorProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.floorProgram, vertexShader);
        GLES20.glAttachShader(this.floorProgram, fragmentShader);
        GLES20.glLinkProgram(this.floorProgram);
        GLES20.glUseProgram(this.floorProgram);
        checkGlError("Floor program");
        this.floorModelUniform = GLES20.glGetUniformLocation(this.floorProgram, "u_Model");
        this.floorMvMatrixUniform = GLES20.glGetUniformLocation(this.floorProgram, "u_MVMatrix");
        this.floorMvpUniform = GLES20.glGetUniformLocation(this.floorProgram, "u_MVP");
        this.floorPositionAttr = GLES20.glGetAttribLocation(this.floorProgram, "a_Position");
        this.floorTexCoordAttr = GLES20.glGetAttribLocation(this.floorProgram, "a_TextCoord");
        this.textureUniform = GLES20.glGetUniformLocation(this.floorProgram, "u_Texture");
        GLES20.glEnableVertexAttribArray(this.floorPositionAttr);
        GLES20.glEnableVertexAttribArray(this.floorTexCoordAttr);
        checkGlError("Floor program params");
        this.hotspotProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.hotspotProgram, vertexShader2);
        GLES20.glAttachShader(this.hotspotProgram, fragmentShader2);
        GLES20.glLinkProgram(this.hotspotProgram);
        GLES20.glUseProgram(this.hotspotProgram);
        checkGlError("Animated Plane program");
        this.hotspotModelUniform = GLES20.glGetUniformLocation(this.hotspotProgram, "u_Model");
        this.hotspotMvMatrixUniform = GLES20.glGetUniformLocation(this.hotspotProgram, "u_MVMatrix");
        this.hotspotMvpUniform = GLES20.glGetUniformLocation(this.hotspotProgram, "u_MVP");
        this.hotspotPositionAttr = GLES20.glGetAttribLocation(this.hotspotProgram, "a_Position");
        this.hotspotTexCoordAttr = GLES20.glGetAttribLocation(this.hotspotProgram, "a_TextCoord");
        this.hotspotTextureUniform = GLES20.glGetUniformLocation(this.hotspotProgram, "u_Texture");
        this.pointSizeUniform = GLES20.glGetUniformLocation(this.hotspotProgram, "PointSize");
        this.textureCoordPointSizeUniform = GLES20.glGetUniformLocation(this.hotspotProgram, "TextureCoordPointSize");
        GLES20.glEnableVertexAttribArray(this.hotspotPositionAttr);
        GLES20.glEnableVertexAttribArray(this.hotspotTexCoordAttr);
        checkGlError("Animated Plane program params");
        // The sphere model is a 90 degree turn about Y; the translation by zero leaves it at the
        // origin.
        Matrix.setIdentityM(this.sphereModel, 0);
        Matrix.translateM(this.sphereModel, 0, 0.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.sphereModel, 0, 90.0F, 0.0F, 1.0F, 0.0F);
        Matrix.setIdentityM(this.floorModel, 0);
        checkGlError("onSurfaceCreated");
        // Depth testing is off, so later draws paint over earlier ones: the sphere first, then the
        // floor, then the hotspots.
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        // This blend function only matters while drawFloor or drawHotspots enable blending.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glPolygonOffset(0.0F, 0.0F);
        GLES20.glDisable(GLES20.GL_POLYGON_OFFSET_FILL);
    }

    /**
     * Delegates to the hotspot; a(z) calls it on every gaze hit and onTouchEvent on each
     * touch-down hit.
     */
    public void startMotion(MotionState currentHotspot) {
        currentHotspot.start();
    }

    public void onTouchTarget(Vector2 touchTarget) {
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        String stateString = "playWhenReady=" + playWhenReady + ", playbackState=";
        String text;
        switch(state) {
            case 1:
                text = stateString + "idle";
                break;
            case 2:
                text = stateString + "preparing";
                break;
            case 3:
                text = stateString + "buffering";
                break;
            case 4:
                text = stateString + "ready";
                break;
            case 5:
                text = stateString + "ended";
                break;
            default:
                text = stateString + "unknown";
        }

        Log.d("MainActivity", text);
    }

    /**
     * Combines the requested buffer bits into one glClear call and skips the call when none are
     * requested.
     */
    public void clearBuffers(boolean shouldClearColor, boolean shouldClearDepth, boolean shouldClearStencil) {
        int mask = 0;
        if (shouldClearColor) {
            mask |= GLES20.GL_COLOR_BUFFER_BIT;
        }

        if (shouldClearDepth) {
            mask |= GLES20.GL_DEPTH_BUFFER_BIT;
        }

        if (shouldClearStencil) {
            mask |= GLES20.GL_STENCIL_BUFFER_BIT;
        }

        if (mask != 0) {
            GLES20.glClear(mask);
        }

    }

    /**
     * Copies elements 4, 5 and 6 of a column-major 4x4 matrix, its second column, into result at
     * offset; throws when fewer than three slots remain.
     */
    public void copyTranslation(float[] result, int offset, float[] matrix) {
        if (offset + 3 > result.length) {
            throw new IllegalArgumentException("Not enough space to write the result");
        } else {
            for(int i = 0; i < 3; ++i) {
                result[i + offset] = matrix[i + 4];
            }

        }
    }

    @Override
    public void a_() {
        Log.i("MainActivity", "onRendererShutdown");
    }

    /**
     * Delegates to the hotspot; a(z) calls it for each visible hotspot the gaze test misses in VR
     * mode.
     */
    public void stopMotion(MotionState currentHotspot) {
        currentHotspot.stop();
    }

    /**
     * Does nothing without a player; an IllegalStateException from the player control is logged
     * and swallowed.
     */
    public void seekTo(int time) {
        Log.d("MainActivity", "seekToFrom to " + time);

        try {
            if (this.videoPlayer != null) {
                this.videoPlayer.getPlayerControl().seekTo(time);
            }
        } catch (IllegalStateException e) {
            Log.d("MainActivity", "seekToFrom(): Caught illegalStateException: " + e.toString());
        }

    }

    @Override
    public void d() {
    }

    /**
     * Passing false means the texture ends up mirrored horizontally once, by the Bitmap overload
     * of loadTexture.
     */
    public void loadFloorTexture(int resourceId) {
        this.floorTexture = loadTexture(this, resourceId, false);
    }

    /**
     * Switches the sphere to a 2D image: selects the sphere program, releases the video
     * SurfaceTexture and player, and replaces the texture with the decoded resource.
     */
    public void showImage(int resourceId) {
        this.mediaType = "image";
        this.textureReady = false;
        this.activeProgram = this.sphereProgram;
        this.activeMvpUniform = this.sphereMvpUniform;
        this.frameAvailable = false;
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }

        if (this.videoPlayer != null) {
            this.videoPlayer.release();
            this.videoPlayer = null;
        }

        if (this.textureIds != null) {
            GLES20.glDeleteTextures(1, this.textureIds, 0);
            this.textureIds = null;
        }

        this.textureIds = new int[1];
        // Mirroring here and again inside loadTexture cancel out, so the image is uploaded in its
        // stored orientation.
        this.textureIds[0] = loadTexture(this, resourceId, true);
        // Set directly because no frame callback exists for images; frameAvailable stays false so
        // drawSphere never calls updateTexImage.
        this.textureReady = true;
    }

    /**
     * Releases the player, cancels running hotspots and deletes their textures, releases the
     * SurfaceTexture and rewinds the float buffers.
     */
    public void releaseResources() {
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
            this.videoPlayer = null;
        }

        int i;
        if (this.hotspots != null) {
            for(i = 0; i < this.hotspots.length; ++i) {
                MotionState currentHotspot = (MotionState)this.hotspots[i];
                if (currentHotspot.isRunning()) {
                    currentHotspot.cancel();
                }

                // The hotspot's textureId is the key into hotspotTextures; the stored GL name is
                // what gets deleted.
                int textureKey = currentHotspot.textureId;
                int[] textureHandle = new int[]{(Integer)this.hotspotTextures.get(textureKey)};
                GLES20.glDeleteTextures(1, textureHandle, 0);
            }

            this.hotspots = null;
        }

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }

        this.surfaceTexture = null;
        // FloatBuffer.clear only resets position and limit, so the buffer contents stay as they
        // were.
        if (this.floorPositionBuffer != null) {
            this.floorPositionBuffer.clear();
        }

        if (this.sphereBuffer != null) {
            this.sphereBuffer.clear();
        }

        if (this.texCoordBuffer != null) {
            this.texCoordBuffer.clear();
        }

        if (this.hotspotPositionBuffer != null) {
            this.hotspotPositionBuffer.clear();
        }

        // Issues a GL clear, which only acts if a GL context is current on the calling thread.
        this.clearBuffers(true, true, true);
    }

    /**
     * Draws only when textureReady is true; latches a pending video frame, binds the interleaved
     * sphere data and the media texture on unit 1, and draws the mesh with the active program and
     * mvp.
     */
    public void drawSphere() {
        if (this.textureReady) {
            if (this.sphereBuffer == null) {
                this.sphereBuffer = this.sphereMesh.interleave();
            }

            // frameAvailable is cleared before updateTexImage, so a frame reported during this
            // call is latched on a later call instead of being lost.
            if (this.frameAvailable) {
                this.frameAvailable = false;
                this.surfaceTexture.updateTexImage();
                this.surfaceTransform = new float[16];
                this.surfaceTexture.getTransformMatrix(this.surfaceTransform);
            }

            GLES20.glUseProgram(this.activeProgram);
            this.sphereBuffer.position(0);
            // Each vertex is 5 floats (20 bytes): 3 for position then 2 for texture coordinates,
            // so the second pointer starts at float 3 with the same stride.
            GLES20.glVertexAttribPointer(this.spherePositionAttr, 3, GLES20.GL_FLOAT, false, 20, this.sphereBuffer);
            this.sphereBuffer.position(3);
            GLES20.glEnableVertexAttribArray(this.spherePositionAttr);
            GLES20.glVertexAttribPointer(this.sphereTexCoordAttr, 2, GLES20.GL_FLOAT, true, 20, this.sphereBuffer);
            GLES20.glEnableVertexAttribArray(this.sphereTexCoordAttr);
            GLES20.glUniformMatrix4fv(this.activeMvpUniform, 1, false, this.mvp, 0);
            // The texture transform only applies to video, where the SurfaceTexture supplies it.
            if (this.surfaceTexture != null && this.mediaType.equals("video")) {
                GLES20.glUniformMatrix4fv(this.cubeTexMatrixUniform, 1, false, this.surfaceTransform, 0);
            }

            this.textureUniform = GLES20.glGetUniformLocation(this.activeProgram, "u_Texture");
            // The sphere texture uses unit 1, the floor unit 0 and hotspots unit 4, so binding one
            // never replaces another's texture.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            if (this.mediaType.equals("video")) {
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureIds[0]);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }

            GLES20.glUniform1i(this.textureUniform, 1);
            checkGlError("5 Drawing sphere");
            // indexCount is used as the vertex count for non-indexed triangles over the
            // interleaved buffer.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.sphereMesh.indexCount);
        }

        checkGlError("Drawing sphere");
    }

    /**
     * Draws the floor quad with blending on, placed above and flipped for "top" or below
     * otherwise, textured with floorTexture on unit 0.
     */
    public void drawFloor() {
        GLES20.glUseProgram(this.floorProgram);
        GLES20.glEnable(GLES20.GL_BLEND);
        // a(z) builds modelView and mvp from floorModel before this call rebuilds it, so those
        // matrices use the value left by the previous draw, identity on the first.
        if (this.floorPosition.equals("top")) {
            Matrix.setIdentityM(this.floorModel, 0);
            Matrix.translateM(this.floorModel, 0, 0.0F, this.floorOffset, 0.0F);
            Matrix.rotateM(this.floorModel, 0, 180.0F, 1.0F, 0.0F, 0.0F);
        } else {
            Matrix.setIdentityM(this.floorModel, 0);
            Matrix.translateM(this.floorModel, 0, 0.0F, -this.floorOffset, 0.0F);
        }

        GLES20.glUniformMatrix4fv(this.floorModelUniform, 1, false, this.floorModel, 0);
        GLES20.glUniformMatrix4fv(this.floorMvMatrixUniform, 1, false, this.modelView, 0);
        GLES20.glUniformMatrix4fv(this.floorMvpUniform, 1, false, this.mvp, 0);
        GLES20.glVertexAttribPointer(this.floorPositionAttr, 3, GLES20.GL_FLOAT, false, 0, this.floorPositionBuffer);
        GLES20.glVertexAttribPointer(this.floorTexCoordAttr, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        this.textureUniform = GLES20.glGetUniformLocation(this.floorProgram, "u_Texture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.floorTexture);
        GLES20.glUniform1i(this.textureUniform, 0);
        // Six vertices form the two triangles of the quad; blending is switched off afterwards so
        // the next sphere draw stays opaque.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        checkGlError("drawing floor");
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Places each visible hotspot on a radius-20 sphere, records its position for hit tests and
     * draws it as a textured quad with blending on.
     */
    public void drawHotspots() {
        GLES20.glEnable(GLES20.GL_BLEND);

        for(int i = 0; i < this.hotspots.length; ++i) {
            MotionState currentHotspot = (MotionState)this.hotspots[i];
            if (currentHotspot.visible) {
                int textureKey = currentHotspot.textureId;
                // Hotspot yaw is shifted by -90 and pitch by +90 before toCartesian; a hotspot
                // with yaw 90 and pitch 0 lands at (0, 0, -20).
                this.hotspotYaw = currentHotspot.yaw - 90.0F;
                float hpichReverse = 90.0F;
                this.hotspotPitch = currentHotspot.pitch + hpichReverse;
                Matrix.setIdentityM(this.hotspotModel, 0);
                Vector3 hotspotCoords = this.toCartesian((double)this.hotspotYaw, (double)this.hotspotPitch, 20.0D);
                // Storing the position here lets hitTest and the gaze test use the location drawn
                // most recently.
                currentHotspot.position = hotspotCoords;
                Matrix.translateM(this.hotspotModel, 0, hotspotCoords.x, hotspotCoords.y, hotspotCoords.z);
                Matrix.rotateM(this.hotspotModel, 0, this.hotspotYaw, 0.0F, 1.0F, 0.0F);
                Matrix.rotateM(this.hotspotModel, 0, this.hotspotPitch, 1.0F, 0.0F, 0.0F);
                // Scale is divided by 10, so a hotspot scale of 5 gives 0.5 on every axis.
                Matrix.scaleM(this.hotspotModel, 0, currentHotspot.scale / 10.0F, currentHotspot.scale / 10.0F, currentHotspot.scale / 10.0F);
                Matrix.multiplyMM(this.modelView, 0, this.cameraRotation, 0, this.hotspotModel, 0);
                Matrix.multiplyMM(this.mvp, 0, this.projection, 0, this.modelView, 0);
                GLES20.glUseProgram(this.hotspotProgram);
                GLES20.glUniformMatrix4fv(this.hotspotModelUniform, 1, false, this.hotspotModel, 0);
                GLES20.glUniformMatrix4fv(this.hotspotMvMatrixUniform, 1, false, this.modelView, 0);
                GLES20.glUniformMatrix4fv(this.hotspotMvpUniform, 1, false, this.mvp, 0);
                if (currentHotspot.isRunning()) {
                    // While running, PointSize is frame + 1 rounded down, so frame 2.7 gives 3; an
                    // idle hotspot uses 1 for both sprite uniforms.
                    GLES20.glUniform1f(this.pointSizeUniform, (float)Math.floor((double)(currentHotspot.frame + 1.0F)));
                    GLES20.glUniform1f(this.textureCoordPointSizeUniform, currentHotspot.textureCoordPointSize);
                } else {
                    GLES20.glUniform1f(this.pointSizeUniform, 1.0F);
                    GLES20.glUniform1f(this.textureCoordPointSizeUniform, 1.0F);
                }

                GLES20.glVertexAttribPointer(this.hotspotPositionAttr, 3, GLES20.GL_FLOAT, false, 0, this.hotspotPositionBuffer);
                GLES20.glVertexAttribPointer(this.hotspotTexCoordAttr, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                // The Integer looked up from hotspotTextures is unboxed to the texture name bound
                // on unit 4.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (Integer)this.hotspotTextures.get(textureKey));
                GLES20.glUniform1i(this.hotspotTextureUniform, 4);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            }
        }

        checkGlError("drawing hotspots");
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Does nothing without a player; an IllegalStateException from the player control is logged
     * and swallowed.
     */
    public void pauseMovie() {
        Log.d("MainActivity", "pauseMovie()");

        try {
            if (this.videoPlayer != null) {
                Log.d("MainActivity", "movie paused");
                this.videoPlayer.getPlayerControl().pause();
            }
        } catch (IllegalStateException e) {
            Log.d("MainActivity", "pauseMovie(): Caught illegalStateException: " + e.toString());
        }

    }

    /**
     * Reruns loadVideo with the stored URL, so the texture, surface and player are all rebuilt,
     * not just reconnected.
     */
    public void reconnectMovie() {
        Log.d("MainActivity", "reconnectMovie()");

        try {
            this.loadVideo(this.videoUrl);
        } catch (IllegalStateException e) {
            Log.d("MainActivity", "reconnectMovie(): Caught illegalStateException: " + e.toString());
        }

    }

    /**
     * Sets default media state, creates and configures the CardboardView with its optional effects
     * off, and allocates every matrix array before any render callback can use them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.floorPosition = "none";
        this.mediaType = "video";
        this.hotspotsEnabled = false;
        // -1 for both sizes is MATCH_PARENT, so the view fills the layout.
        this.layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.cardboardView = new CardboardView(this);
        this.cardboardView.setRenderer(this);
        this.cardboardView.setVRModeEnabled(false);
        this.cardboardView.setSettingsButtonEnabled(false);
        this.cardboardView.setAlignmentMarkerEnabled(false);
        this.cardboardView.setVignetteEnabled(false);
        this.cardboardView.setChromaticAberrationCorrectionEnabled(false);
        this.cardboardView.setGyroBiasEstimationEnabled(false);
        this.cardboardView.setDistortionCorrectionEnabled(false);
        this.addContentView(this.cardboardView, this.layoutParams);
        this.a(this.cardboardView);
        this.sphereModel = new float[16];
        this.lookAtMatrix = new float[16];
        this.cameraRotation = new float[16];
        this.mvp = new float[16];
        this.modelView = new float[16];
        this.eyeView = new float[16];
        this.headAngles = new float[3];
        this.headPosition = new float[3];
        this.floorModel = new float[16];
        this.projection = new float[16];
        this.hotspotModel = new float[16];
        this.vibrator = (Vibrator)this.getSystemService("vibrator");
        View decorView = this.getWindow().getDecorView();
        // Flag value 4 is View.SYSTEM_UI_FLAG_FULLSCREEN, hiding the status bar.
        byte uiOptions = 4;
        decorView.setSystemUiVisibility(uiOptions);
        this.a(2);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Zero speeds mean no momentum until the first drag sets them.
        this.yawSpeed = 0.0F;
        this.pitchSpeed = 0.0F;
        // Flag 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keeping the display awake
        // while this activity shows.
        this.getWindow().addFlags(128);
    }

    @Override
    protected void onDestroy() {
        if (this.killProcessOnDestroy) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        super.onDestroy();
        this.releaseResources();
        Log.d("MainActivity", "onDestroy");
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.frameAvailable = true;
        this.textureReady = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.videoPlayer != null) {
            this.videoPlayer.getPlayerControl().pause();
        }

        Log.d("MainActivity", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.videoPlayer != null) {
            this.videoPlayer.getPlayerControl().start();
        }

        Log.d("MainActivity", "onResume");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.textureReady) {
            return false;
        } else {
            if (event != null) {
                int pointerCount = event.getPointerCount();
                float x = event.getX();
                float y = event.getY();
                // This ray uses eyeView, or identity without head tracking, and a fixed frustum,
                // so it follows the finger's screen motion independent of the current yaw and
                // pitch.
                float[] inPoint = this.eyeView;
                Display display = this.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int[] viewPort = new int[]{0, 0, size.x, size.y};
                float realY = (float)viewPort[3] - y;
                float[] objPtr0 = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
                float[] objPtr1 = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
                float[] ray = new float[]{0.0F, 0.0F, 0.0F};
                float[] invMV = new float[16];
                System.arraycopy(inPoint, 0, invMV, 0, 16);
                if (!headTracking) {
                    Matrix.setIdentityM(invMV, 0);
                }

                float[] invP = new float[16];
                // Frustum from -1 to 1 on both axes with near 3 and far 7, used only to turn
                // screen motion into ray angles.
                Matrix.frustumM(invP, 0, -1.0F, 1.0F, -1.0F, 1.0F, 3.0F, 7.0F);
                GLU.gluUnProject(x, realY, 1.0F, invMV, 0, invP, 0, viewPort, 0, objPtr0, 0);
                GLU.gluUnProject(x, realY, 10.0F, invMV, 0, invP, 0, viewPort, 0, objPtr1, 0);
                float[] tmp0 = ProjectionUtils.divideByW(objPtr0);
                float[] tmp1 = ProjectionUtils.divideByW(objPtr1);
                ray[0] = tmp1[0] - tmp0[0];
                ray[1] = tmp1[1] - tmp0[1];
                ray[2] = tmp1[2] - tmp0[2];
                float l = (float)Math.sqrt((double)(ray[0] * ray[0] + ray[1] * ray[1] + ray[2] * ray[2]));
                ray[0] /= l;
                ray[1] /= l;
                ray[2] /= l;
                // The normalized direction's components are compared with lastX, lastY and lastZ
                // to get the drag angles.
                Vector3 hit = new Vector3(ray);
                float lx = hit.x;
                float ly = hit.y;
                float lz = hit.z;
                if (pointerCount == 1) {
                    // Action 0 is ACTION_DOWN: it clears momentum and checks every visible hotspot
                    // against the touch point.
                    if (event.getAction() == 0) {
                        this.lastTouchSum = event.getX() + event.getY();
                        this.hasMoved = false;
                        this.yawSpeed = 0.0F;
                        this.yawInput = 0.0F;
                        this.yawSpeed = 0.0F;
                        this.pitchInput = 0.0F;
                        if (this.hotspotsEnabled.booleanValue()) {
                            if (this.hotspots != null) {
                                for(int i = 0; i < this.hotspots.length; ++i) {
                                    MotionState currentHotspot = (MotionState)this.hotspots[i];
                                    if (currentHotspot.visible && this.hitTest(event.getX(), event.getY(), currentHotspot.position, currentHotspot.hitRadius)) {
                                        this.startMotion(currentHotspot);
                                    }
                                }
                            }
                        }

                        // Repeats the unprojection with cameraRotation and the real projection so
                        // the touch target is in view space, then converts it to angles for
                        // onTouchTarget.
                        float x1 = event.getX();
                        float y1 = event.getY();
                        float[] inPoint1 = this.cameraRotation;
                        Display display1 = this.getWindowManager().getDefaultDisplay();
                        Point size1 = new Point();
                        display1.getSize(size1);
                        int[] viewPort1 = new int[]{0, 0, size1.x, size1.y};
                        float realY1 = (float)viewPort1[3] - y1;
                        float[] objPtr2 = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
                        float[] objPtr3 = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
                        float[] ray1 = new float[]{0.0F, 0.0F, 0.0F};
                        float[] invMV1 = new float[16];
                        System.arraycopy(inPoint1, 0, invMV1, 0, 16);
                        if (!this.headTracking) {
                            Matrix.setIdentityM(invMV1, 0);
                        }

                        GLU.gluUnProject(x1, realY1, 1.0F, invMV1, 0, this.projection, 0, viewPort1, 0, objPtr2, 0);
                        GLU.gluUnProject(x1, realY1, 10.0F, invMV1, 0, this.projection, 0, viewPort1, 0, objPtr3, 0);
                        float[] tmp01 = ProjectionUtils.divideByW(objPtr2);
                        float[] tmp11 = ProjectionUtils.divideByW(objPtr3);
                        ray1[0] = tmp11[0] - tmp01[0];
                        ray1[1] = tmp11[1] - tmp01[1];
                        ray1[2] = tmp11[2] - tmp01[2];
                        float l1 = (float)Math.sqrt((double)(ray1[0] * ray1[0] + ray1[1] * ray1[1] + ray1[2] * ray1[2]));
                        ray1[0] /= l1;
                        ray1[1] /= l1;
                        ray1[2] /= l1;
                        this.onTouchTarget(toSpherical(new Vector3(ray1), 20.0F));
                    }

                    // Action 1 is ACTION_UP and 3 is ACTION_CANCEL; after a multi-touch gesture
                    // the release only clears state and returns true.
                    if (event.getAction() == 1 || event.getAction() == 3) {
                        if (this.multiTouch.booleanValue()) {
                            this.multiTouch = false;
                            this.yawSpeed = 0.0F;
                            this.yawInput = 0.0F;
                            this.pitchSpeed = 0.0F;
                            this.pitchInput = 0.0F;
                            return true;
                        }

                        // Momentum starts at full strength in the direction of the last
                        // significant drag step, or 0 when that step was under 0.3 degrees.
                        if (this.pitchSign != 0) {
                            this.pitchInput = (float)(this.pitchSign > 0 ? 1 : -1);
                        } else {
                            this.pitchInput = 0.0F;
                        }

                        if (this.yawSign != 0) {
                            this.yawInput = (float)(this.yawSign > 0 ? 1 : -1);
                        } else {
                            this.yawInput = 0.0F;
                        }
                    }

                    // Action 2 is ACTION_MOVE; moves are ignored while a multi-touch gesture is
                    // active.
                    if (event.getAction() == 2 && !this.multiTouch.booleanValue()) {
                        float touchSumX = event.getX() + event.getY();
                        // Moves whose x + y sum changes by 2.5 pixels or less are skipped, but
                        // lastTouchSum still advances below.
                        if (Math.abs(this.lastTouchSum - touchSumX) > 2.5D) {
                            // Heading change example: previous ray (1, 0, 0) and current ray near
                            // (1, 0, 0.01745) give about 1 degree; with sensitivityX 5 yaw drops
                            // by 5, yawSpeed becomes 5 and yawSign -1.
                            double angle = Math.atan2((double)lz, (double)lx) - Math.atan2((double)this.lastZ, (double)this.lastX);
                            // Elevation change: lastY 0 and ly 0.0175 give about 90 - 89 = 1
                            // degree less, so pitch rises by 4 with sensitivityY 4 and pitchSign
                            // becomes +1.
                            double pitchAngle = Math.acos((double)ly) - Math.acos((double)this.lastY);
                            double newYaw = this.yaw - Math.toDegrees((double)((float)angle)) * this.sensitivityX;
                            double newPitch = this.pitch - Math.toDegrees((double)((float)pitchAngle)) * this.sensitivityY;
                            // The Java remainder keeps the sign, so a yaw of -370 becomes -10 and
                            // 370 becomes 10.
                            this.yaw = newYaw % 360.0D;
                            this.pitch = newPitch % 360.0D;
                            this.yawSpeed = (float)Math.abs(Math.toDegrees((double)((float)angle)) * this.sensitivityX);
                            this.pitchSpeed = (float)Math.abs(Math.toDegrees((double)((float)pitchAngle)) * this.sensitivityY);
                            // The sign is opposite to the angle, matching the subtraction above,
                            // so momentum continues the drag direction.
                            if (Math.abs(Math.toDegrees((double)((float)angle))) > 0.3) {
                                this.yawSign = Math.toDegrees((double)((float)angle)) > 0.0D ? -1 : 1;
                            } else {
                                this.yawSign = 0;
                            }

                            if (Math.abs(Math.toDegrees((double)((float)pitchAngle))) > 0.3) {
                                this.pitchSign = Math.toDegrees((double)((float)pitchAngle)) > 0.0D ? -1 : 1;
                            } else {
                                this.pitchSign = 0;
                            }

                            // The same -99 sentinel clamps as a(z), applied at once so drags
                            // cannot push stored pitch past the limits.
                            if (this.pitchMax != -99.0F) {
                                this.pitch = this.pitch > (double)this.pitchMax ? (double)this.pitchMax : this.pitch;
                            }

                            if (this.pitchMin != -99.0F) {
                                this.pitch = this.pitch < (double)this.pitchMin ? (double)this.pitchMin : this.pitch;
                            }
                        }

                        this.lastTouchSum = touchSumX;
                    }

                    // Every single-finger event, down included, stores its ray so the next move
                    // measures from it.
                    this.lastX = lx;
                    this.lastY = ly;
                    this.lastZ = lz;
                } else {
                    // Any event with more than one pointer stops all motion and marks the gesture
                    // so later single-finger moves and the release are handled as above.
                    this.multiTouch = true;
                    this.yawSpeed = 0.0F;
                    this.yawInput = 0.0F;
                    this.pitchSpeed = 0.0F;
                    this.pitchInput = 0.0F;
                }
            }

            // Most events return false, including handled ones; only the release ending a
            // multi-touch gesture returns true.
            return false;
        }
    }
}

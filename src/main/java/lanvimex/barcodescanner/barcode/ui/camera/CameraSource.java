/*
 * Runs the device camera for barcode scanning. A Builder sets the detector, facing, preview size,
 * frame rate and focus mode. start opens the matching camera, applies the closest supported
 * settings and shows the preview on the given surface. Each frame fills the single callback buffer
 * and goes to the detector as an NV21 Frame on a one-thread executor; the buffer returns to the
 * camera only after detection. mCameraLock guards mCamera across start, stop, doZoom and the
 * executor task, and release also frees the detector.
 */
package lanvimex.barcodescanner.barcode.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Opens the camera, shows its preview on a surface and hands every preview frame to the detector
 * on a background thread. One preview buffer is used, so a frame is only taken once the previous
 * one has been detected.
 */
public class CameraSource {
    private static final String TAG = "CameraSource";

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Guards mCamera, so a frame task finishing on the executor can't hand its buffer to a camera
     * that stop has already released.
     */
    private final Object mCameraLock = new Object();

    private Context mContext;
    private Detector<?> mDetector;
    /**
     * Defaults used unless the Builder overrides them: the back camera, 1024 by 768, 30 frames per
     * second.
     */
    private int mFacing = CAMERA_FACING_BACK;
    private int mRequestedPreviewWidth = 1024;
    private int mRequestedPreviewHeight = 768;
    private float mRequestedFps = 30.0f;
    /**
     * Null keeps the camera's own focus mode, and a mode the camera doesn't list is skipped
     * without error.
     */
    private String mFocusMode;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private int mRotation;
    private ExecutorService mExecutor;

    /**
     * Fills one CameraSource, and build returns that same object every time it is called.
     */
    public static class Builder {
        private final CameraSource mCameraSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            mCameraSource.mContext = context;
            mCameraSource.mDetector = detector;
        }

        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mCameraSource.mRequestedPreviewWidth = width;
            mCameraSource.mRequestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            mCameraSource.mFocusMode = mode;
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }

    private CameraSource() {
    }

    /**
     * Opens the camera and starts the preview on the given surface.
     *
     * @throws IOException if there is no camera facing the requested way or the surface can't be
     *                     used
     */
    public void start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (mCameraLock) {
            // A second start while the camera is open does nothing and keeps the first surface.
            if (mCamera != null) {
                return;
            }
            mCamera = createCamera();
            mExecutor = Executors.newSingleThreadExecutor();
            mCamera.setPreviewDisplay(surfaceHolder);
            mCamera.startPreview();
        }
    }

    /**
     * Stops the preview, closes the camera and waits for the frame being detected.
     */
    public void stop() {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                // Clearing the callback stops new frames. A frame already queued then finds
                // mCamera no longer equal to its camera and keeps its buffer.
                mCamera.stopPreview();
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.release();
                mCamera = null;
            }
        }
        // Runs outside the lock because the queued frame task takes mCameraLock itself. Waiting
        // while holding the lock would stall that task until the five-second timeout.
        if (mExecutor != null) {
            mExecutor.shutdown();
            try {
                mExecutor.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Log.d(TAG, "Frame processing interrupted", e);
            }
            mExecutor = null;
        }
    }

    /**
     * Stops the camera and releases the detector.
     */
    public void release() {
        stop();
        // stop alone keeps the detector for a later start; release frees it as well.
        if (mDetector != null) {
            mDetector.release();
            mDetector = null;
        }
    }

    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    /**
     * Zooms in for a scale above 1 and out for a scale below 1, if the camera can zoom.
     */
    public void doZoom(float scale) {
        synchronized (mCameraLock) {
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            int maxZoom = parameters.getMaxZoom();
            // The step is a share of the zoom range. With maxZoom 60, zoom 10 and scale 1.1, the
            // result is 10 + round(0.1 × 60) = 16, then clamped to 0..maxZoom.
            int zoom = parameters.getZoom() + Math.round((scale - 1) * maxZoom);
            parameters.setZoom(Math.max(0, Math.min(zoom, maxZoom)));
            mCamera.setParameters(parameters);
        }
    }

    private Camera createCamera() throws IOException {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Takes the first camera, by index, whose facing matches mFacing; -1 means none matched.
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == mFacing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = Camera.open(cameraId);

        Camera.Parameters parameters = camera.getParameters();
        // Uses the closest supported size, not the requested one. mPreviewSize keeps it for sizing
        // frames and for getPreviewSize.
        mPreviewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        int[] fpsRange = chooseFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (mFocusMode != null && focusModes != null && focusModes.contains(mFocusMode)) {
            parameters.setFocusMode(mFocusMode);
        }
        camera.setParameters(parameters);

        // Turn the preview upright on the screen and tell the detector how the frames lie.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Display rotation 0 to 3 becomes 0 to 270 degrees. Adding 360 keeps the value
        // non-negative before the modulo: a sensor at 90 with display 0 gives 90, and a sensor at
        // 0 with display 270 gives (0 - 270 + 360) % 360 = 90.
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        int angle = (cameraInfo.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(angle);
        // Frame rotation is counted in quarter turns from 0 to 3, so 90 degrees becomes 1.
        mRotation = angle / 90;

        camera.setPreviewCallbackWithBuffer(new CameraPreviewCallback());
        // NV21 uses 12 bits per pixel, so 1024 by 768 needs 1024 × 768 × 12 / 8 = 1,179,648 bytes.
        // With only this one buffer, no new frame arrives until it is handed back.
        camera.addCallbackBuffer(new byte[mPreviewSize.width * mPreviewSize.height
                * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
        return camera;
    }

    /**
     * Scores each size by the sum of its width and height distances; the lowest score wins, and on
     * a tie the earlier size wins. For 1024 by 768, 1280 by 720 scores 256 + 48 = 304 and 800 by
     * 600 scores 224 + 168 = 392, so 1280 by 720 is chosen.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - mRequestedPreviewWidth)
                    + Math.abs(size.height - mRequestedPreviewHeight);
            if (diff < minDiff) {
                best = size;
                minDiff = diff;
            }
        }
        return best;
    }

    private int[] chooseFpsRange(List<int[]> ranges) {
        // Camera ranges are in thousandths of a frame per second, so 30 becomes 30000. [15000,
        // 30000] then scores 15000 and [30000, 30000] scores 0.
        int fps = (int) (mRequestedFps * 1000.0f);
        int[] best = null;
        int minDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(fps - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(fps - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < minDiff) {
                best = range;
                minDiff = diff;
            }
        }
        return best;
    }

    /**
     * Passes each preview frame to the detector on the background thread, then gives the buffer
     * back to the camera for the next frame.
     */
    private class CameraPreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            final int width = mPreviewSize.width;
            final int height = mPreviewSize.height;
            final Detector<?> detector = mDetector;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Frame frame = new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(data), width, height, ImageFormat.NV21)
                            .setRotation(mRotation)
                            .build();
                    detector.receiveFrame(frame);
                    synchronized (mCameraLock) {
                        // The buffer goes back only to the camera that filled it, and only while
                        // that camera is still open. This hand-back is what lets the next frame
                        // arrive.
                        if (mCamera == camera) {
                            camera.addCallbackBuffer(data);
                        }
                    }
                }
            });
        }
    }
}

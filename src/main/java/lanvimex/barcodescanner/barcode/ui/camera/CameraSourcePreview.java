/*
 * Shows the camera preview in a SurfaceView child that it creates itself. start stores the source
 * and overlay and raises a request flag, and the surface callback raises an availability flag.
 * Both paths call startIfReady, so either order works. Once the camera runs, the preview size goes
 * to the overlay, with its sides ordered to match the screen orientation.
 */
package lanvimex.barcodescanner.barcode.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Holds the camera preview surface, with the graphic overlay given in the layout on top of it.
 * The camera starts once start has been called and the surface exists, whichever comes last.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private SurfaceView mSurfaceView;
    /**
     * Cleared by stop and after a successful start, so a surface that is recreated later does not
     * restart the camera unless start is called again.
     */
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private GraphicOverlay<?> mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException {
        mCameraSource = cameraSource;
        mOverlay = overlay;
        mStartRequested = true;
        startIfReady();
    }

    public void stop() {
        mStartRequested = false;
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            // Nulled so that a later stop or release does nothing; start needs a new source after
            // this.
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                // The frames are turned upright, so in portrait their short side is the width.
                Camera.Size size = mCameraSource.getPreviewSize();
                // For example, a 1280x720 preview gives min 720 and max 1280, so portrait passes
                // 720x1280 and landscape passes 1280x720.
                int min = Math.min(size.width, size.height);
                int max = Math.max(size.width, size.height);
                if (getContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    mOverlay.setCameraInfo(min, max);
                } else {
                    mOverlay.setCameraInfo(max, min);
                }
            }
            // Reached only when mCameraSource.start did not throw. After an IOException the
            // request stays pending, so the next surfaceCreated tries again.
            mStartRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                // Surface callbacks cannot throw IOException, so a failed start is only logged.
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); ++i) {
            // Every child, the surface included, is laid out over the whole view, from 0,0 to its
            // width and height.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}

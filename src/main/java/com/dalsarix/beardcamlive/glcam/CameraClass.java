package com.dalsarix.beardcamlive.glcam;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.dalsarix.beardcamlive.MainActivity;

/**
 * Runs the front camera (else the first one) with NV21 preview frames. Each frame goes through
 * the face processor into RGBbuffer for MyGLSurfaceView, and the listener hears whether it held a
 * face; after setFrameCaptureListenerEnable(true) the next raw frame is handed over once.
 */
@SuppressWarnings("deprecation")
public class CameraClass {

    public interface FrameCaptureInterface {
        void onFrameAvailable(byte[] frameData, int previewWidth, int previewHeight);

        void onFaceDetected(boolean isFaceDetected);
    }

    private Camera mCamera;
    private boolean mFrontFacing;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int[] mRgb;
    private FrameCaptureInterface mFrameListener;
    private MyGLSurfaceView mGlSurfaceView;
    private boolean mCaptureNextFrame = false;

    public void setFrameListenerInterface(FrameCaptureInterface listener) {
        mFrameListener = listener;
    }

    public void setRKGlSurfaceView(MyGLSurfaceView glSurfaceView) {
        mGlSurfaceView = glSurfaceView;
    }

    public void setFrameCaptureListenerEnable(boolean enable) {
        mCaptureNextFrame = enable;
    }

    //Opens the front camera if there is one, else the first, with NV21 preview frames
    public void InitializeCamera() {
        int cameraId = 0;
        mFrontFacing = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first front camera. With none, camera 0 is used and frames are not
        // mirrored.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                mFrontFacing = true;
                break;
            }
        }
        mCamera = Camera.open(cameraId);
        Camera.Parameters params = mCamera.getParameters();
        // The raw preview bytes go unchanged to the face processor and to the capture listener, so
        // their format is fixed here.
        params.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(params);
        // Sized once per open. The RGB buffer holds one int per preview pixel, so 640x480 gives
        // 307200 ints.
        Camera.Size size = params.getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        mRgb = new int[mPreviewWidth * mPreviewHeight];
    }

    public void StartCamera() {
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                //Frame with the beard on the face, mirrored for the front camera
                int faces = MainActivity.mFaceProcessor.processYuvArrayCamera1(data, mRgb, mPreviewWidth, mPreviewHeight, mFrontFacing, 0, 0);
                // Published before the render request so that onDrawFrame finds this frame.
                RGBbuffer.setmRGBBytes(mRgb, mPreviewWidth, mPreviewHeight);
                RGBbuffer.setmCanDraw(true);
                mGlSurfaceView.requestRender();
                // Reported on every frame, not only when it changes.
                mFrameListener.onFaceDetected(faces > 0);
                if (mCaptureNextFrame) {
                    // Cleared before the listener runs, so one enable hands over exactly one
                    // frame. A listener may enable it again for the next one.
                    mCaptureNextFrame = false;
                    mFrameListener.onFrameAvailable(data, mPreviewWidth, mPreviewHeight);
                }
            }
        });
        mCamera.startPreview();
    }

    //Safe to call again once stopped
    public void StopCamera() {
        if (mCamera != null) {
            // The callback is removed first so no further frames reach the processor or the view.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}

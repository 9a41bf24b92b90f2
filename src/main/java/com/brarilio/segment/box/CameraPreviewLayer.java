/*
 * Runs the camera as a live layer. openCamera picks a facing, a preview size and continuous video
 * focus, and previews into a SurfaceTexture on an external texture. The camera's frame callback
 * only raises a flag; updateRender, on the GL thread, takes the frame, draws it turned and, for
 * the front camera, mirrored into a framebuffer of the composition's size, and hands that texture
 * to applyFilterId before the superclass renders. Errors and pauses set cameraLost so the caller
 * can call resumeCamera. Every control call does nothing while no camera is open.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.Matrix;

import com.brarilio.segment.graphics.gl.TextureUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The camera's picture as a layer: the front or back camera previews into an external texture,
 * and every new frame is turned upright into the layer's texture before the layer's filters, beauty
 * and matting run on it. Zoom, flash, focus and switching cameras go to the open camera.
 */
public final class CameraPreviewLayer extends TLAPICamLayer implements SurfaceTexture.OnFrameAvailableListener {
    private final Context context;
    private final int compWidth;
    private final int compHeight;
    /**
     * Set on the thread that delivers frames and cleared on the render thread, so it is atomic.
     */
    private final AtomicBoolean frameAvailable = new AtomicBoolean(false);
    /**
     * Set from the camera's error callback and by pauseCamera; cleared only after a preview has
     * started.
     */
    private final AtomicBoolean cameraLost = new AtomicBoolean(false);
    private final QuadBuffers quad = new QuadBuffers(FlipMode.NONE);
    private final float[] texMatrix = new float[16];
    private final float[] surfaceMatrix = new float[16];
    private boolean front;
    private Camera camera;
    private int cameraOrientation;
    private SurfaceTexture surfaceTexture;
    /**
     * -1 means no texture yet; once made, the texture and its SurfaceTexture are kept across
     * reopening, switching and resuming.
     */
    private int oesTexture = -1;
    private TextureFramebuffer frame;
    private LayerDrawer drawer;
    private volatile boolean previewing;
    private boolean flashOn;

    public CameraPreviewLayer(Context context, boolean front, int compWidth, int compHeight) {
        super(0);
        this.context = context;
        this.front = front;
        this.compWidth = compWidth;
        this.compHeight = compHeight;
        // The layer gets no source object, the composition's size and the largest long as its
        // length, and it loops.
        setSource(null, compWidth, compHeight, Long.MAX_VALUE);
        setLooping(true);
    }

    /**
     * Returns the first camera facing the wanted way; failing that camera 0 if any exists, else
     * -1. A device with only a back camera asked for the front one gets 0.
     */
    private static int findCamera(boolean front) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    /** Opens the chosen camera and starts its preview into the layer's texture; false when there is none. */
    public boolean openCamera() {
        // Closing first lets switchCamera and resumeCamera reopen without holding two cameras.
        closeCamera();
        int id = findCamera(front);
        if (id < 0) {
            TLAPILog.e("no camera on this device");
            return false;
        }
        try {
            camera = Camera.open(id);
            // Camera.open can return null, which is reported as failure.
            if (camera == null) {
                return false;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            // The sensor orientation is kept for the texture rotation in updateRender and for
            // focusAt.
            cameraOrientation = info.orientation;
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera c) {
                    TLAPILog.e("camera error " + error);
                    cameraLost.set(true);
                }
            });
            // Only the first open makes the texture and SurfaceTexture and registers the frame
            // listener.
            if (oesTexture == -1) {
                oesTexture = TextureUtils.createTexture();
            }
            if (surfaceTexture == null) {
                surfaceTexture = new SurfaceTexture(oesTexture);
                surfaceTexture.setOnFrameAvailableListener(this);
            }
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            previewing = true;
            cameraLost.set(false);
            return true;
        } catch (Exception e) {
            TLAPILog.e("open camera error", e);
            // Releases a half-opened camera; the SurfaceTexture and texture are kept for the next
            // try.
            closeCamera();
            return false;
        }
    }

    /** The largest preview size not above the composition's long side, or the smallest offered. */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        // For a 720x1280 composition (long side 1280) offered 1920x1080, 1280x720 and 640x480,
        // 1280x720 wins; if every size were above 1280 the smallest by area would be used.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(compWidth, compHeight);
        Camera.Size best = null;
        Camera.Size smallest = sizes.get(0);
        for (Camera.Size s : sizes) {
            if (s.width * s.height < smallest.width * smallest.height) {
                smallest = s;
            }
            if (Math.max(s.width, s.height) <= longSide && (best == null || s.width * s.height > best.width * best.height)) {
                best = s;
            }
        }
        return best != null ? best : smallest;
    }

    private void closeCamera() {
        // Cleared first so isCameraReady is false as soon as closing begins.
        previewing = false;
        if (camera != null) {
            // Errors while stopping are ignored so the camera is still released.
            try {
                camera.stopPreview();
                camera.setPreviewTexture(null);
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // updateTexImage must run on the thread owning the GL context, so the frame is only
        // flagged here and taken in updateRender.
        frameAvailable.set(true);
    }

    public boolean isCameraReady() {
        return previewing && camera != null;
    }

    /** Whether the camera was taken away (an error or a pause) and must be opened again. */
    public boolean isCameraLost() {
        return cameraLost.get();
    }

    /** Lets the camera go while the app is paused; resumeCamera takes it back. */
    public void pauseCamera() {
        // Only an active preview is closed and marked lost.
        if (previewing) {
            closeCamera();
            cameraLost.set(true);
        }
    }

    public boolean resumeCamera() {
        return openCamera();
    }

    public void switchCamera() {
        // The facing flips even if the new camera fails to open; openCamera's result is not
        // checked.
        front = !front;
        openCamera();
    }

    public void toggleFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // Uses torch mode; flashOn changes only when the camera supports the mode asked for.
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            flashOn = !flashOn;
        }
    }

    /** Focuses (and meters) on a point of the view. */
    public void focusAt(int x, int y) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // CameraFocusHelper turns the view point into camera areas from the composition size,
            // the facing and the sensor orientation.
            CameraFocusHelper helper = new CameraFocusHelper(compWidth, compHeight, front, cameraOrientation);
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(helper.getFocusAreas(x, y));
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(helper.getMeteringAreas(x, y));
            }
            camera.setParameters(parameters);
            // No callback is given, so the focus result is not observed; any failure above is only
            // logged.
            camera.autoFocus(null);
        } catch (Exception e) {
            TLAPILog.e("camera focus error", e);
        }
    }

    public int getZoomLevel() {
        if (camera == null) {
            // Gives 1 without a camera or zoom support, otherwise the camera's zoom index.
            return 1;
        }
        Camera.Parameters parameters = camera.getParameters();
        return parameters.isZoomSupported() ? parameters.getZoom() : 1;
    }

    /** Clamped to the camera's zoom range. */
    public void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            // With a maximum of 30, a request of 45 becomes 30 and -3 becomes 0.
            parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
            camera.setParameters(parameters);
        }
    }

    @Override
    protected void updateRender() {
        // getAndSet takes each frame once; with no new frame the last drawn frame stays in the
        // framebuffer.
        if (surfaceTexture != null && frameAvailable.getAndSet(false)) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(surfaceMatrix);
            // Rotates texture coordinates about their centre (0.5, 0.5) by the sensor orientation,
            // positive for the front camera and negative for the back, mirrors the front camera
            // horizontally, then applies the SurfaceTexture's own transform last. A back camera at
            // 90 degrees is turned by -90.
            Matrix.setIdentityM(texMatrix, 0);
            Matrix.translateM(texMatrix, 0, 0.5f, 0.5f, 0f);
            Matrix.rotateM(texMatrix, 0, front ? cameraOrientation : -cameraOrientation, 0f, 0f, 1f);
            if (front) {
                Matrix.scaleM(texMatrix, 0, -1f, 1f, 1f);
            }
            Matrix.translateM(texMatrix, 0, -0.5f, -0.5f, 0f);
            // The clone avoids multiplyMM writing into a matrix it is still reading, where Android
            // leaves the result undefined.
            Matrix.multiplyMM(texMatrix, 0, surfaceMatrix, 0, texMatrix.clone(), 0);
            // Made on the first frame, on the render thread, at the composition's size.
            if (frame == null) {
                frame = new TextureFramebuffer(compWidth, compHeight);
                drawer = new LayerDrawer();
            }
            // Binds the framebuffer so the camera frame is drawn into its texture.
            frame.activate();
            drawer.draw(GlUtil.IDENTITY, quad.getDefaultVertexBuffer(), quad.getVertexCount(), quad.getCoordsPerVertex(),
                    quad.getBufferSize(), texMatrix, quad.getTexBuffer(), oesTexture, quad.getArrayLength());
            applyFilterId(frame.getTextureId());
        }
        // The superclass renders only once a first frame has been drawn.
        if (frame != null) {
            super.updateRender();
        }
    }

    @Override
    protected void release() {
        // The camera stops feeding the SurfaceTexture before it is released, and the texture is
        // deleted after both.
        closeCamera();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (frame != null) {
            frame.release();
            frame = null;
        }
        if (oesTexture != -1) {
            GlUtil.deleteTexture(oesTexture);
            oesTexture = -1;
        }
        super.release();
    }
}

/*
 * A GL preview view that owns a background HandlerThread and runs the camera in three chained
 * steps: message 1001 opens the camera, 1002 picks and applies the preview size and focus, and
 * 1003 starts the preview. Every message on handler comes back into handleMessage through
 * CameraHandler, so these steps run off the UI thread, one at a time in queue order. Camera state
 * lives in the CameraController singleton, and each step changes it under controller.lock. New
 * frames trigger requestRender, and onPause drops pending steps, releases the camera and frees the
 * renderer's texture and GL renderer.
 */
package screenedit.tianlang.picture.cameras;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.base.core.edit.CameraController;
import app.base.core.edit.PreviewRenderer;
import app.base.core.edit.SizeComparator;
import h.a.a.callback.MessageHandler;
import app.gl.render.GlRenderer;

import java.util.Collections;
import java.util.List;

public class CameraSurfaceView extends AutoFitGLSurfaceView implements MessageHandler, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Created in initialize with this view's CameraHandler; its width, height, surfaceTexture and
     * glRenderer are read here and cleared in onPause.
     */
    public PreviewRenderer renderer;

    /**
     * Bound to handlerThread's looper, so each message sent and each Runnable posted through it
     * runs on that thread.
     */
    public CameraHandler handler;

    public HandlerThread handlerThread;



    /**
     * Passes every message to the listener given at construction; being static, it holds no
     * implicit reference to an outer view.
     */
    public static class CameraHandler extends Handler {

        public MessageHandler listener;

        public CameraHandler(Looper looper, MessageHandler listener) {
            super(looper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            listener.handleMessage(msg);
        }

    }


    public CameraSurfaceView(Context context) {
        super(context);
        initialize(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }


    /**
     * GLES 2 must be set before setRenderer, and the thread must be started before getLooper so
     * the handler can bind to it. In render-when-dirty mode, frames are drawn only when
     * onFrameAvailable asks for it.
     */
    public final void initialize(Context context) {
        setEGLContextClientVersion(2);
        handlerThread = new HandlerThread("CameraHandlerThread");
        handlerThread.start();
        handler = new CameraHandler(handlerThread.getLooper(), this);
        renderer = new PreviewRenderer(context.getApplicationContext(), handler);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Called whenever the camera puts a new frame into the texture; in render-when-dirty mode,
        // this is what drives drawing.
        requestRender();
    }


    @Override
    public void handleMessage(Message msg) {
        // For 1001, arg1 and arg2 hold width and height and obj holds the SurfaceTexture; each
        // step sends the next one.
        switch (msg.what) {
            case 1001:
                final int width = msg.arg1;
                final int height = msg.arg2;
                final SurfaceTexture surfaceTexture = (SurfaceTexture)msg.obj;
                // Without a texture, the chain stops here and no camera is opened.
                if (surfaceTexture == null) {
                    break;
                }
                // 监听帧可用回调
                surfaceTexture.setOnFrameAvailableListener(CameraSurfaceView.this);
                // The open runs as a posted task on handlerThread, after whatever is already
                // queued there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 初始化相机
                        CameraController controller = CameraController.getInstance();
                        // Any camera already held is released first, so switching cameras never
                        // holds two at once.
                        if (controller.camera != null) {
                            controller.release();
                        }
                        synchronized (controller.lock) {
                            try {
                                // The whole open sequence holds controller.lock, so other users of
                                // the controller never see a half-configured camera. The screen is
                                // portrait: the picture turns by the sensor's orientation, and a
                                // front camera's mirrored display by its inverse.
                                controller.camera = Camera.getNumberOfCameras() > 0 ? Camera.open(controller.cameraId) : Camera.open();
                                Camera.CameraInfo info = new Camera.CameraInfo();
                                Camera.getCameraInfo(controller.cameraId, info);
                                controller.camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                                        ? (360 - info.orientation) % 360 : info.orientation);
                                Camera.Parameters openParameters = controller.camera.getParameters();
                                openParameters.setRotation(info.orientation);
                                controller.camera.setParameters(openParameters);
                                controller.camera.setPreviewTexture(surfaceTexture);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Clearing camera makes the size setup below skip, and makes step
                                // 1002 skip its configure block.
                                controller.camera = null;
                                e.printStackTrace();
                                Intent intent = new Intent("CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR");
                                String errorMessage = e.getMessage();
                                intent.putExtra("CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE",
                                        TextUtils.isEmpty(errorMessage) || !errorMessage.contains("permission") ? 0 : 1);
                                getContext().sendBroadcast(intent);
                            }
                            if (controller.camera != null) {
                                try {
                                    // This runs only for an opened camera; a failure is logged and
                                    // the chain still goes on.
                                    controller.initSizes(width);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // 1002 is sent even when opening failed, carrying the same width and
                        // height.
                        handler.sendMessage(handler.obtainMessage(1002, width, height));
                    }
                });
                break;
            case 1002:
                // arg1 is the width passed on from 1001, and it is compared with preview heights
                // below.
                int expectSize = msg.arg1;
                Camera.Parameters parameters = CameraController.getInstance().getParameters();
                Camera.Size adjustPreviewSize = CameraController.getInstance().previewSize, successPreviewSize = null;
                // 调整相机预览大小
                if (adjustPreviewSize != null && parameters != null) {
                    List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();

                    // The early break below skips only larger candidates if this order puts
                    // smaller sizes first.
                    Collections.sort(previewSizeList, new SizeComparator());

                    // The wanted shape comes from the controller's previewSize; for example,
                    // 1920x1080 gives about 1.778.
                    double preferSizeRatio = adjustPreviewSize.width * 1.0 / adjustPreviewSize.height;

                    double ratioDistance = Double.MAX_VALUE;
                    successPreviewSize = null;
                    if (previewSizeList != null) {
                        for (Camera.Size s : previewSizeList) {
                            // 比例相差不大
                            double ratio = s.width * 1.0 / s.height;
                            // Only sizes within 0.05 of that ratio compete: 1280x720 (1.778)
                            // passes, while 1440x1080 (1.333) is skipped.
                            if (Math.abs(ratio - preferSizeRatio) > 0.05) {
                                continue;
                            }
                            // 优先返回小的分辨率
                            if (successPreviewSize != null && s.height > expectSize) {
                                break;
                            }
                            // 上面判断已经确保了长宽之比相差不大，这里直接取高度差最小的新值
                            if (Math.abs(s.height - adjustPreviewSize.height) < ratioDistance) {
                                ratioDistance = Math.abs(s.height - adjustPreviewSize.height);
                                successPreviewSize = s;
                            }

                        }
                        // When no size has a close ratio, the nearest height over all supported
                        // sizes is taken instead, ignoring shape.
                        if (successPreviewSize == null) {
                            double sizeDistance = Double.MAX_VALUE;
                            for (Camera.Size s : previewSizeList) {
                                if (Math.abs(s.height - adjustPreviewSize.height) < sizeDistance) {
                                    sizeDistance = Math.abs(s.height - adjustPreviewSize.height);
                                    successPreviewSize = s;
                                }
                            }
                        }
                    }
                }
                CameraController controller = CameraController.getInstance();
                // 无参数或相机未打开时跳过整个配置
                configure:
                {
                    try {
                        Camera.Parameters cameraParameters = controller.getParameters();
                        if (cameraParameters == null || controller.camera == null) {
                            break configure;
                        }
                        // Focus, sizes and the error callback are applied as one step under lock,
                        // so other users of the controller see them together.
                        synchronized (controller.lock) {
                            List<String> focusModes = cameraParameters.getSupportedFocusModes();
                            // Continuous-picture focus is preferred. If neither mode is supported,
                            // the focus mode is left as it is. continuousFocus is true only in
                            // the continuous mode.
                            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                controller.continuousFocus = true;
                                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            } else if (!focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                controller.continuousFocus = false;
                            } else {
                                controller.continuousFocus = false;
                                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            }
                            if (successPreviewSize != null) {
                                cameraParameters.setPreviewSize(successPreviewSize.width, successPreviewSize.height);
                            }
                            // The picture size is taken from the controller's previewSize, not
                            // from the preview size chosen above.
                            cameraParameters.setPictureSize(controller.previewSize.width, controller.previewSize.height);
                            controller.camera.setParameters(cameraParameters);
                            // The controller itself receives camera error callbacks from here on.
                            controller.camera.setErrorCallback(controller);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after setup even if that setup threw; only the early break skips it.
                    controller.previewPending = false;
                }
                if (successPreviewSize != null) {
                    // previewRatio is renderer.width times the size's width over its height. For
                    // example, a 1080x2160 view and a 1920x1080 size give 1920, so the y scale is
                    // 1920/2160, about 0.889.
                    float previewRatio = renderer.width / (successPreviewSize.height * 1.0f / successPreviewSize.width * 1.0f);
                    float rendererRatio = renderer.height * 1.0f;

                    // Scaling is skipped while the GL renderer is null, for example after onPause
                    // has dropped it.
                    if (renderer.glRenderer != null) {
                        // Resetting to identity first keeps scales from stacking across repeated
                        // configurations.
                        Matrix.setIdentityM(renderer.glRenderer.modelMatrix, 0);
                        Matrix.scaleM(renderer.glRenderer.modelMatrix, 0, 1.0f, previewRatio / rendererRatio, 1.0f);
                    }

                }
                // 1003 follows whatever happened above, including a skipped configuration.
                handler.sendEmptyMessage(1003);
                break;
            case 1003:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraController previewController = CameraController.getInstance();
                        // When the open failed, camera is null and the preview is simply not
                        // started.
                        if (previewController.camera != null) {
                            synchronized (previewController.lock) {
                                try {
                                    previewController.camera.startPreview();
                                    // cancelAutoFocus is issued only when 1002 chose
                                    // continuous-picture focus.
                                    if (previewController.continuousFocus) {
                                        previewController.camera.cancelAutoFocus();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    public void onPause() {
        // Pending 1001–1003 steps are dropped, and the camera is released on its own thread, so an
        // open already running there finishes first and none of them keeps the camera after the
        // pause.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraController.getInstance().release();
            }
        });
        // The texture and GL renderer are dropped on the GL thread; both are left null, which
        // 1002's scaling and openCamera's 1001 then meet.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                SurfaceTexture texture = renderer.surfaceTexture;
                if (texture != null) {
                    texture.release();
                    renderer.surfaceTexture = null;
                }
                GlRenderer glRenderer = renderer.glRenderer;
                if (glRenderer != null) {
                    if (glRenderer.program != null) {
                        glRenderer.program = null;
                    }
                    renderer.glRenderer = null;
                }
            }
        });
        // This runs after the events above have only been queued; the camera release itself
        // happens later on handlerThread.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 选择前置或后置摄像头并重新开始预览
     */
    public void openCamera(final boolean frontFacing) {
        // The id is the index of the first camera facing the wanted way: front when frontFacing is
        // true, otherwise back. Without such a camera the earlier value stays.
        CameraController controller = CameraController.getInstance();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int index = 0; index < numberOfCameras; index++) {
                Camera.getCameraInfo(index, info);
                if (info.facing == (frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    controller.cameraId = index;
                    controller.isFrontCamera = frontFacing;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler rendererHandler = renderer.handler;
        // 1001 goes out with the renderer's size and texture; with a null texture, as after
        // onPause, step 1001 stops without opening.
        rendererHandler.sendMessage(rendererHandler.obtainMessage(1001, renderer.width, renderer.height, renderer.surfaceTexture));
    }

}

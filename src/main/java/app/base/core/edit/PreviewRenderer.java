package app.base.core.edit;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import app.gl.program.GlProgram;
import app.gl.program.GlProgramBase;
import app.gl.render.GlRenderer;
import app.photo.edit.camera.CameraResultTask;

import common.util.ViewAnimations;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview of CameraSurfaceView. The camera writes into surfaceTexture (an
 * external OES texture); each frame is drawn through glRenderer's program, the plain GlProgram or,
 * with a filter chosen, a GlProgramBase with that filter's tone curve. All methods run on the GL
 * thread.
 */
public class PreviewRenderer implements GLSurfaceView.Renderer {

    public final Context context;

    /**
     * CameraSurfaceView's camera handler; 1001 asks it to open the camera on surfaceTexture.
     */
    public Handler handler;

    public int width;

    public int height;

    public GlRenderer glRenderer;

    public SurfaceTexture surfaceTexture;

    public int textureId;

    public final float[] textureMatrix = new float[16];

    /**
     * The filter the preview should show (a CameraResultTask.ASSETS index, -1 for none). It is set from the
     * main thread; the next frame builds the matching program.
     */
    public volatile int filterIndex = -1;

    /**
     * The filter glRenderer's program was built for.
     */
    public int programFilter = -1;

    public PreviewRenderer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // External OES textures take only clamp-to-edge wrapping. The camera frames are sampled
        // with linear filtering.
        textureId = ViewAnimations.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, null,
                GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        // Taken from filterIndex, so a filter chosen before the surface existed shows on the first
        // frame without a rebuild.
        programFilter = filterIndex;
        // Each onSurfaceCreated has a fresh GL context, so the program is built again here.
        glRenderer = new GlRenderer(createProgram(programFilter));
    }

    /**
     * Sends 1001 (arg1 width, arg2 height, obj surfaceTexture), which opens the camera.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        this.width = width;
        this.height = height;
        // Sent on every size change with the current size and texture, and the handler decides
        // what to open.
        handler.sendMessage(handler.obtainMessage(1001, width, height, surfaceTexture));
    }

    /**
     * Takes the newest camera frame and draws it. Nothing is drawn while the GL objects are
     * released (between CameraSurfaceView.onPause and the next onSurfaceCreated).
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture == null || glRenderer == null) {
            return;
        }
        // Read once, so the comparison and the build use the same value even if the main thread
        // changes it mid-frame.
        int wanted = filterIndex;
        if (wanted != programFilter) {
            // The old program is deleted first, so that programs do not pile up with each filter
            // change.
            GLES20.glDeleteProgram(glRenderer.program.programId);
            glRenderer.program = createProgram(wanted);
            // Set even when the curve failed and the plain program was built, so a bad filter is
            // not retried on every frame.
            programFilter = wanted;
        }
        // Latches the newest camera frame, and must run on this GL thread. The transform matrix
        // belongs to that frame, so it is read after.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(textureMatrix);
        glRenderer.draw(textureId, textureMatrix);
    }

    /**
     * The preview program for a filter: the plain GlProgram for -1, else a GlProgramBase over the
     * filter's tone-curve stream. A curve that cannot be read falls back to the plain program.
     */
    public GlProgram createProgram(int filter) {
        if (filter >= 0) {
            try {
                return new GlProgramBase(context, CameraResultTask.openCurve(context, filter));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new GlProgram(context);
    }
}

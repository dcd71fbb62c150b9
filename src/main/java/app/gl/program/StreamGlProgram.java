/*
 * Builds a GL program that samples a GL_TEXTURE_2D through a shader pair. The pair shares its
 * first resource with the still-image program and uses a different second one.
 */
package app.gl.program;

import android.content.Context;
import android.opengl.GLES20;

import common.util.ViewAnimations;

import java.io.InputStream;

import screenedit.tianlang.picture.R;

public class StreamGlProgram extends GlProgramBase {

    /**
     * The curve-point stream is not read here; it goes straight to GlProgramBase.
     */
    public StreamGlProgram(Context context, InputStream curvePointStream) {
        super(context, curvePointStream);
    }

    @Override
    public int createProgram(Context context) {
        return ViewAnimations.createGlProgram(context, R.raw.otherview_glsl_ddd, R.raw.view_glsl_kdbss);
    }

    @Override
    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }
}

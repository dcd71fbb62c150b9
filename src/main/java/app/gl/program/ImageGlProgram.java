package app.gl.program;

import android.content.Context;
import android.opengl.GLES20;

import common.util.ViewAnimations;

import screenedit.tianlang.picture.R;

/**
 * Program for still images: samples a regular GL_TEXTURE_2D through the shader pair loaded in
 * createProgram.
 */
public class ImageGlProgram extends GlProgram {

    public ImageGlProgram(Context context) {
        super(context);
    }

    @Override
    public int createProgram(Context context) {
        return ViewAnimations.createGlProgram(context, R.raw.otherview_glsl_ddd, R.raw.view_glsl_eff);
    }

    @Override
    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

}

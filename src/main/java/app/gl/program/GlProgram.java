/*
 * Wraps an OpenGL ES 2.0 shader program that samples an external OES texture. The constructor
 * builds the program from two raw resources and looks up its uniform and attribute locations. A
 * frame runs as bindTexture, draw, the caller's own draw call, disableAttribs and unbindTexture,
 * with the program already in use. The constructor and the binding and drawing methods issue GL
 * calls, so they must run on a thread with a current GL context.
 */
package app.gl.program;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import common.util.ViewAnimations;

import java.nio.FloatBuffer;

import screenedit.tianlang.picture.R;

public class GlProgram {

    public int programId;

    public int uTextureLoc;

    public int uMvpLoc;

    public int aPositionLoc;

    public int uTexMatrixLoc;

    public int aTexCoordLoc;

    // 未使用的字段
    public int spareLocationH;

    public int spareLocationG;

    /**
     * createProgram and getLocations run before a subclass's field initializers and constructor
     * body, so overrides must not read subclass fields.
     */
    public GlProgram(final Context context) {
        // 创建着色器程序
        programId = createProgram(context);

        // 创建失败时抛出异常
        if(programId == 0) {
            throw new RuntimeException("Unable to create program");
        }

        // 获取着色器中对应参数的地址
        getLocations();
    }

    public int createProgram(final Context context) {
        // 根据资源，创建OpenGL ES 着色器程序，并返回程序Id
        return ViewAnimations.createGlProgram(context, R.raw.otherview_glsl_ddd, R.raw.view_glsl_evb);
    }

    /**
     * glGetUniformLocation and glGetAttribLocation return -1 for a name the linked shader lacks or
     * does not use, and GL ignores uniform calls made with -1.
     */
    public void getLocations() {

        // 通过OpenGL ES着色器程序ID，获取着色器中一切全局变量的地址，获取着色器uniform变量的地址
        uTextureLoc = GLES20.glGetUniformLocation(programId, "uTexture");

        // 获取着色器attribute字段引用
        aPositionLoc = GLES20.glGetAttribLocation(programId, "aPosition");

        // 获取着色器uniform字段引用
        uMvpLoc = GLES20.glGetUniformLocation(programId, "uMVPMatrix");

        // 获取着色器uniform字段引用
        uTexMatrixLoc = GLES20.glGetUniformLocation(programId, "uTexMatrix");

        // 获取着色器attribute字段引用
        aTexCoordLoc = GLES20.glGetAttribLocation(programId, "aTextureCoord");
    }

    public void bindTexture(final int textureId) {
        // 激活纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // 绑定纹理
        GLES20.glBindTexture(getTextureTarget(), textureId);

        // 设置纹理采样序号
        GLES20.glUniform1i(uTextureLoc, 0);
    }

    /**
     * glUseProgram is not called here, so the program must already be current on the GL thread.
     * vertexStride goes in as the stride argument. Texture coordinates always have 2 floats each.
     */
    public void draw(final float[] modelViewProjectionMatrix, final FloatBuffer vertexCoordinatesBuffer, final int coordsPerVertex, final int vertexStride, final float[] texMatrix, final FloatBuffer texCoordinateBuffer, final int texCoordStride) {
        // Both matrices are 4x4 and column-major, read from offset 0 with no transpose.
        GLES20.glUniformMatrix4fv(uMvpLoc, 1, false, modelViewProjectionMatrix, 0);
        GLES20.glUniformMatrix4fv(uTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(aPositionLoc);
        GLES20.glVertexAttribPointer(aPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexCoordinatesBuffer);
        GLES20.glEnableVertexAttribArray(aTexCoordLoc);
        GLES20.glVertexAttribPointer(aTexCoordLoc, 2, GLES20.GL_FLOAT, false, texCoordStride, texCoordinateBuffer);
    }

    public void disableAttribs() {
        GLES20.glDisableVertexAttribArray(aPositionLoc);
        GLES20.glDisableVertexAttribArray(aTexCoordLoc);
    }

    public void unbindTexture() {
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

}

package app.gl.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.gl.program.GlProgram;

import common.util.ViewAnimations;

public class GlRenderer {
    public GlProgram program; // 渲染程序
    public final float[] modelMatrix; // 渲染矩阵
    public final GlDrawData drawData; // 数据

    public GlRenderer(GlProgram program) {
        drawData = new GlDrawData();
        // 初始化model matrix
        modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        this.program = program;
    }

    /**
     * Full redraw of one textured quad. The program must be in use before attributes and uniforms
     * are set, and clearing after draw does not touch attribute state.
     */
    public void draw(int textureId, float[] texMatrix) {
        ViewAnimations.checkGlError("draw start");
        GLES20.glUseProgram(program.programId);
        program.bindTexture(textureId);
        program.draw(modelMatrix, drawData.vertexBuffer, drawData.coordsPerVertex, drawData.vertexStride,
                texMatrix, drawData.texCoordBuffer, drawData.texCoordStride);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The vertices form a triangle strip, so vertexCount must match the layout of the data in
        // drawData.vertexBuffer.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, drawData.vertexCount);
        // Attributes, texture and program are released after drawing so later GL calls start from
        // an unbound state.
        program.disableAttribs();
        program.unbindTexture();
        GLES20.glUseProgram(0);
    }
}

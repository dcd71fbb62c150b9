/*
 * Holds one textured quad as direct, native-order float buffers that GL vertex attribute pointers
 * can read directly.
 */
package app.gl.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A full-screen quad drawn as a triangle strip: 4 vertices of 2 floats, with texture coordinates.
 */
public class GlDrawData {

    /**
     * Strip order bottom-left, bottom-right, top-left, top-right, so two triangles cover clip
     * space from -1 to 1.
     */
    public static final float[] VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    public static final float[] TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public int coordsPerVertex = 2;
    /**
     * Bytes per vertex: 2 floats of 4 bytes each.
     */
    public int vertexStride = 8;
    public int texCoordStride = 8;
    public int vertexCount = 4;

    public GlDrawData() {
        vertexBuffer = toBuffer(VERTICES);
        texCoordBuffer = toBuffer(TEX_COORDS);
    }

    public static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding after put lets readers start at the first value.
        buffer.put(values).position(0);
        return buffer;
    }
}

/*
 * Extends the OES texture program with a tone-curve lookup. The constructor reads four
 * control-point curves (master, red, green and blue) from a binary stream, turns each into
 * per-level offsets from the identity line by natural cubic spline interpolation, and obtains a
 * second 2D texture id. Each bindTexture call binds the image to unit 0 and the curve texture to
 * unit 1, then builds a 256x1 RGBA lookup row from each colour curve plus the master curve and
 * uploads it.
 */
package app.gl.program;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import common.util.ViewAnimations;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import screenedit.tianlang.picture.R;

public class GlProgramBase extends GlProgram {

    /**
     * Control points scaled to 0..1; the master curve's offsets are added to every colour channel.
     */
    public PointF[] masterCurve;

    public PointF[] redCurve;

    public PointF[] greenCurve;

    public PointF[] blueCurve;

    public ArrayList<Float> masterDeltas;

    public ArrayList<Float> redDeltas;

    public ArrayList<Float> greenDeltas;

    public ArrayList<Float> blueDeltas;

    public int toneCurveLoc;

    public final int curveTextureId;

    /**
     * The stream holds big-endian 16-bit values: one ignored value, the curve count, then for each
     * curve a point count followed by y, x pairs. Curves past the fourth are read but unused, and
     * the stream is closed once all are read.
     */
    public GlProgramBase(final Context context, final InputStream curvePointStream) {
        super(context);
        try {
            readShort(curvePointStream); // 第一个值不使用
            final short curveCount = readShort(curvePointStream);
            final ArrayList<PointF[]> allCurves = new ArrayList<>(curveCount);
            for (int curveIndex = 0; curveIndex < curveCount; curveIndex++) {
                final short pointCount = readShort(curvePointStream);
                final PointF[] singleCurve = new PointF[pointCount];
                for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                    final short y = readShort(curvePointStream);
                    final short x = readShort(curvePointStream);
                    // Values are scaled by 0.003921569, close to 1/255, so stored 0..255 maps to
                    // about 0..1; computeCurveDeltas multiplies by 255 and truncates.
                    singleCurve[pointIndex] = new PointF((float)x * 0.003921569f, (float)y * 0.003921569f);
                }
                allCurves.add(singleCurve);
            }
            curvePointStream.close();
            // With fewer than four curves, get throws IndexOutOfBoundsException, which the
            // IOException handler does not catch.
            masterCurve = allCurves.get(0);
            redCurve = allCurves.get(1);
            greenCurve = allCurves.get(2);
            blueCurve = allCurves.get(3);
        }catch (IOException e) {
            // Without curves there is nothing to upload: the program is not built, and
            // PreviewRenderer falls back to the plain one.
            throw new IllegalStateException(e);
        }

        masterDeltas = computeCurveDeltas(masterCurve);
        redDeltas = computeCurveDeltas(redCurve);
        greenDeltas = computeCurveDeltas(greenCurve);
        Log.d("cmera", "cmeraBoard: ");
        blueDeltas = computeCurveDeltas(blueCurve);

        // 创建纹理
        curveTextureId = ViewAnimations.createTexture(GLES20.GL_TEXTURE_2D, null,
                GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Pairs the base's first shader resource with a different second one; the linked program has
     * to declare toneCurveTexture for toneCurveLoc to be valid.
     */
    @Override
    public int createProgram(final Context context) {
        return ViewAnimations.createGlProgram(context, R.raw.otherview_glsl_ddd, R.raw.view_glsl_jkdb);
    }

    @Override
    public void getLocations() {
        // 调用基类GlProgram对应的方法。
        super.getLocations();
        // 获取着色器中的 toneCurveTexture 变量的引用
        toneCurveLoc = GLES20.glGetUniformLocation(programId, "toneCurveTexture");
    }

    /**
     * 绑定纹理
     * @param textureId  纹理ID
     */
    @Override
    public void bindTexture(final int textureId) {
        // 激活纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // 绑定纹理
        GLES20.glBindTexture(getTextureTarget(), textureId);

        // 将纹理采样序号设置为0
        GLES20.glUniform1i(uTextureLoc, 0);

        // 激活纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTextureId);

        // 将toneCurveTexture的纹理采样序号设置为1
        GLES20.glUniform1i(toneCurveLoc, 1);

        // With the usual 256 entries per list, the row is rebuilt and re-uploaded on every call; a
        // shorter list skips the upload. The upload goes to the 2D texture bound on the active
        // unit, so it relies on curveTextureId being bound to unit 1 just above.
        if((redDeltas.size() < 256) || (greenDeltas.size() < 256) || (blueDeltas.size() < 256) || (masterDeltas.size() < 256)) {
            return;
        }

        // 256 * 1 的RGBA纹理
        final byte[] colorCurveArray = new byte[256 * 4];
        // Texel i holds the output level for input i. For example, i = 100 with a blue offset of
        // 20 and a master offset of −5 stores 115 in blue, and 250 + 10 clamps to 255.
        for (int i = 0; i < 256; i++) {
            // z -> blue
            int idx = i * 4;
            float pos = (float)i + blueDeltas.get(i) + masterDeltas.get(i);
            int value = (int) Math.min(Math.max(pos, 0.0f), 255f);
            // The byte cast keeps the low 8 bits, so 200 becomes a negative Java byte but GL reads
            // it as unsigned 200.
            colorCurveArray[2 + idx] = (byte) (value & 255);

            // y -> green
            pos = (float)i + greenDeltas.get(i) + masterDeltas.get(i);
            value = (int)Math.min(Math.max(pos, 0.0f), 255f);
            colorCurveArray[idx + 1] = (byte) (value & 255);

            //x -> red
            pos = (float) i + redDeltas.get(i) + masterDeltas.get(i);
            value = (int) Math.min(Math.max(pos, 0.0f), 255f);
            colorCurveArray[idx] = (byte) (value & 255);

            // w -> alpha
            colorCurveArray[3 + idx] = -1;
        }

        // 将曲线数据上传到当前绑定的纹理
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(colorCurveArray));
    }

    @Override
    public void draw(final float[] modelViewProjectionMatrix, final FloatBuffer vertexCoordinatesBuffer, final int coordsPerVertex, final int vertexStride, final float[] texMatrix, final FloatBuffer texCoordinateBuffer, final int texCoordStride) {
        super.draw(modelViewProjectionMatrix, vertexCoordinatesBuffer, coordsPerVertex, vertexStride, texMatrix, texCoordinateBuffer, texCoordStride);
    }

    @Override
    public void disableAttribs() {
        GLES20.glDisableVertexAttribArray(aPositionLoc);
        GLES20.glDisableVertexAttribArray(aTexCoordLoc);
    }

    /**
     * Both binds act on the active unit, which after bindTexture is unit 1; unit 0 keeps its
     * external texture bound.
     */
    @Override
    public void unbindTexture() {
        GLES20.glBindTexture(getTextureTarget(), 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * 用三次样条插值计算曲线，返回0~255每个位置相对于对角线的偏移量
     */
    public final ArrayList<Float> computeCurveDeltas(final PointF[] curvePoints) {
        ArrayList<Double> deltas;
        if ((curvePoints == null)  || (curvePoints.length <= 0)) {
            return null;
        }

        // Sorting a clone leaves the caller's array order unchanged; the PointF objects are shared
        // but only read.
        final PointF[] curvePointsCopy = curvePoints.clone();
        Arrays.sort(curvePointsCopy, new Comparator<PointF>() {
            @Override
            public int compare(PointF point, PointF point2) {
                if(point.x < point2.x) {
                    return -1;
                }
                if(point.x > point2.x) {
                    return 1;
                }
                return 0;
            }
        });

        final int npoints = curvePointsCopy.length;
        final Point[] points = new Point[npoints];

        for (int i = 0; i < curvePoints.length; i++) {
            final PointF point = curvePointsCopy[i];
            // Scaling back to 0..255 truncates, e.g. x = 0.5 gives 127.
            points[i] = new Point((int)(point.x * 255), (int)(point.y * 255));
        }

        ArrayList<Point> result = null;
        if(npoints <= 1) {
            // A single point has no bend: its second derivative is 0.
            deltas = new ArrayList<>(1);
            deltas.add(0.0);
        } else {
            // 构造三对角方程组，求各控制点的二阶导数
            double matrix[][] = new double[npoints][3];
            // Row i holds the sub-, main and super-diagonal coefficients in columns 0, 1 and 2 of
            // the natural-spline system for the second derivatives M.
            double[] results = new double[npoints];
            // The first and last rows are identity rows with a right side of 0, which fixes M at
            // both ends to 0.
            matrix[0][1] = 1.0;
            matrix[0][0] = 0.0;
            matrix[0][2] = 0.0;
            for (int i = 1; i < npoints - 1; i++) {
                Point prev = points[i - 1];
                Point point = points[i];
                Point next = points[i + 1];
                // Row i encodes (x_i − x_{i−1})/6·M_{i−1} + (x_{i+1} − x_{i−1})/3·M_i + (x_{i+1} −
                // x_i)/6·M_{i+1} = slope difference.
                matrix[i][0] = point.x - prev.x;
                matrix[i][1] = next.x - prev.x;
                matrix[i][2] = next.x - point.x;
                matrix[i][0] = matrix[i][0] / 6.0;
                matrix[i][1] = matrix[i][1] / 3.0;
                matrix[i][2] = matrix[i][2] / 6.0;
                // Example: points (0,0), (128,160), (255,255) give 95/127 − 160/128 ≈ −0.502 here,
                // with a diagonal of 255/3 = 85, so M_1 ≈ −0.0059 while both ends stay 0.
                results[i] = ((next.y - point.y) / (double) (next.x - point.x))
                        - ((point.y - prev.y) / (double) (point.x - prev.x));
            }
            results[0] = 0.0;
            results[npoints - 1] = 0.0;
            matrix[npoints - 1][1] = 1.0;
            matrix[npoints - 1][0] = 0.0;
            matrix[npoints - 1][2] = 0.0;
            // Forward sweep clears each sub-diagonal using the row above; the backward sweep then
            // clears the super-diagonals, and dividing by the remaining diagonal yields each M.
            int row = 1;
            while (row < npoints) {
                double factor = matrix[row][0] / matrix[row - 1][1];
                matrix[row][1] = matrix[row][1] - (matrix[row - 1][2] * factor);
                matrix[row][0] = 0.0;
                results[row] = results[row] - (results[row - 1] * factor);
                row++;
            }
            for (int i = npoints - 2; i >= 0; i--) {
                double factor = matrix[i][2] / matrix[i + 1][1];
                matrix[i][1] = matrix[i][1] - (matrix[i + 1][0] * factor);
                matrix[i][2] = 0.0;
                results[i] = results[i] - (results[i + 1] * factor);
            }
            deltas = new ArrayList<>(npoints);
            for (int i = 0; i < npoints; i++) {
                deltas.add(Double.valueOf(results[i] / matrix[i][1]));
            }
        }
        int count = deltas.size();
        if(count < 1) {
            result = null;
        } else {
            double[] secondDerivatives = new double[count];
            for (int i = 0; i < count; i++) {
                secondDerivatives[i] = deltas.get(i).doubleValue();
            }
            // 在相邻控制点之间逐个位置插值
            ArrayList<Point> curve = new ArrayList(count + 1);
            for (int i = 0; i < count - 1; i++) {
                Point point = points[i];
                Point point2 = points[i + 1];
                // Each segment covers x from its left point up to, but not including, its right
                // point, so levels are contiguous with no overlap.
                for (int x = point.x; x < point2.x; x++) {
                    double t = ((double) (x - point.x)) / ((double) (point2.x - point.x));
                    double a = 1.0 - t;
                    double b = t;
                    double h = ((double) (point2.x - point.x));
                    h = h * h / 6;
                    // Linear blend of the end y values plus the (a³ − a) and (b³ − b) curvature
                    // terms; with M = 0 at both ends this is a straight line, so (0,0)–(255,255)
                    // yields y = x.
                    t = ((((((a * a) * a) - a) * secondDerivatives[i])
                            + ((((b * b) * b) - b) * secondDerivatives[i + 1]))
                            * h)
                            + ((a * point.y) + (b * point2.y));
                    if (t > 255.0) {
                        t = 255.0;
                    } else if (t < 0.0) {
                        t = 0.0;
                    }
                    curve.add(new Point(x, (int) Math.round(t)));
                }
            }
            // The right ends are excluded, so a curve spanning 0 to 255 yields 255 points and a
            // single point none. The last control point is appended to make 256 (or 1).
            if (curve.size() == 255 || curve.isEmpty()) {
                curve.add(points[points.length - 1]);
            }
            result = curve;
        }
        // Levels below the first control point get y 0; a first point at x 10 prepends (9,0) down
        // to (0,0), keeping ascending order.
        int x = result.get(0).x;
        if (x > 0) {
            for (int i = x - 1; i >= 0; i--) {
                result.add(0, new Point(i, 0));
            }
        }
        // Levels above the last point get y 255; if the last control point was not appended,
        // padding starts after the last interpolated x, e.g. points ending at x 200 fill 200..255.
        x = result.get(result.size() - 1).x;
        if (x < 255) {
            for (int i = x + 1; i <= 255; i++) {
                result.add(new Point(i, 255));
            }
        }
        ArrayList<Float> offsets = new ArrayList(result.size());
        for (Point point : result) {
            // The distance from (x, x) to (x, y) is |y − x|, negated when y < x, so each offset
            // equals y − x: (100,120) gives 20.
            Point diagonal = new Point(point.x, point.x);
            double squared = Math.pow((double) (diagonal.x - point.x), 2.0) + Math.pow((double) (diagonal.y - point.y), 2.0);
            float offset = (float) Math.sqrt(squared);
            if (diagonal.y > point.y) {
                offset = -offset;
            }
            offsets.add(Float.valueOf(offset));
        }
        return offsets;
    }

    /**
     * Big-endian: the first byte read is the high one, relying on left-to-right evaluation; bytes
     * 0x01 and 0x02 give 258.
     */
    public final short readShort(final InputStream is) throws IOException {
        return (short) ((is.read() << 8) | is.read());
    }

}

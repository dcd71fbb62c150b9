/*
 * Holds a 3x3 matrix in Android's nine-float row-major layout. It inverts the matrix as though it
 * held only scale (values 0 and 4) and translation (values 2 and 5), with no rotation, skew or
 * perspective.
 */
package h.a.a.sticker;

public class Matrix3 {
    public float[] values;

    public Matrix3(float[] values){
        this.values = new float[9];
        for( int i=0, n=values.length; i<n; ++i ) this.values[i] = values[i];
    }

    public Matrix3 inverse(){
        float[] m = new Matrix3(this.toArray()).toArray();
        float m0 = m[0];
        float m4 = m[4];
        m[0] = 1/m0;
        m[1] = 0;
        m[2] = -1*(this.values[2]/m0);
        m[3] = 0;
        m[4] = 1/m4;
        m[5] = -1*(this.values[5]/m4);
        m[6] = 0;
        m[7] = 0;
        m[8] = 1;
        return new Matrix3(m);
    }

    public float[] toArray(){
        float[] m = new float[9];
        System.arraycopy(this.values, 0, m, 0, 9);
        return m;
    }
}

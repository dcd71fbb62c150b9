package app.edit.doodle;

import android.graphics.Bitmap;

/**
 * Holds a bitmap together with a width and height. Nothing here keeps these values equal to the
 * bitmap's own size: GraffitiDrawView keeps a stamp's left and top in them.
 */
public class PenStroke {
    public Bitmap bitmap;
    public int width;
    public int height;


    public PenStroke(int width,int height,Bitmap bitmap){
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }
}

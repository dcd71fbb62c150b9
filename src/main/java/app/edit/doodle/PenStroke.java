package app.edit.doodle;

import android.graphics.Bitmap;

/**
 * One stamp of the doodle: its bitmap and the left and top where GraffitiDrawView draws it.
 */
public class PenStroke {
    public Bitmap bitmap;
    public int left;
    public int top;


    public PenStroke(int left,int top,Bitmap bitmap){
        this.left = left;
        this.top = top;
        this.bitmap = bitmap;
    }
}

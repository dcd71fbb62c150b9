/*
 * Bakes the placed stickers into a copy of the source bitmap on a worker thread. It inverts the
 * displayed image's matrix and appends that inverse to each sticker's on-screen matrix, so
 * stickers land in bitmap pixels rather than view pixels. Stickers are drawn in bank order. It
 * then posts to the main thread to close the progress dialog, clear the sticker layer and pass the
 * result to the callback.
 */
package h.a.a.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.LinkedHashMap;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.MyApplication;

public class ExportTask implements Runnable {

    public final  StickerPanel panel;

    public ExportTask(StickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        //复制原图作为待绘制的结果bitmap
        panel.resultBitmap = Bitmap.createBitmap(panel.sourceBitmap).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(panel.resultBitmap);//初始化画布绘制的图像到resultBitmap上

        float[] v = new float[9];
        panel.imageMatrix.getValues(v);
        Matrix3 m3 = new Matrix3(v);
        // The inverse handles scale and translation only: a view scale of 2 with an offset of 100
        // gives scale 0.5 and offset -50, so view x 300 maps to bitmap x 100.
        m3 = m3.inverse();
        Matrix m = new Matrix();
        m.setValues(m3.toArray());
        LinkedHashMap<Integer, StickerItem> bank = panel.stickerView.getBank();
        for (Integer id : bank.keySet()) {
            StickerItem item = bank.get(id);
            if (item == null) continue;
            //第一步 把容器所在的矩阵读出来 第二步将图片变换的矩阵完全拼接到最后结果的变换中
            item.matrix.postConcat(m);
            canvas.drawBitmap(item.image, item.matrix, item.fillPaint);
        }
        try {
            MyApplication.instance.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    panel.progressDialog.dismiss();
                    panel.stickerView.releaseStickers();//除去所有的贴纸
                    if (null != panel.resultCallback)
                        ((FunPictureEditActivity) panel.resultCallback).applyBitmapResult(true, panel.resultBitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Takes the newest frame from the session's ImageReader and turns it into a bitmap cropped to the
 * frame size. It then shows the preview and writes the bitmap as a PNG under a timestamped path. A
 * missing frame, a file that cannot be created, or any exception reports false through
 * CaptureSession.postSaveResult; a written file reports true. The acquired Image is closed in
 * finally whenever one was obtained.
 */
package app.screen.capture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Image;

import common.util.ViewAnimations;

import app.capture.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;

public class CaptureTask implements Runnable {
    public final CaptureSession capturer;
    public CaptureTask(CaptureSession capturer) {
        this.capturer = capturer;
    }
    @SuppressLint("NewApi")
    @Override
    public void run() {
            try {
              // acquireNextImage returns null when no new frame is queued. The frame is kept in
              // latestImage so the finally block can close it.
              capturer.latestImage = capturer.imageReader.acquireNextImage();
              if(capturer.latestImage == null ){
                ToastUtil.showToast(R.string.image_save_fail);
                CaptureSession.postSaveResult(capturer, false);
                return;
              }
              final int width = capturer.latestImage.getWidth();
              final int height = capturer.latestImage.getHeight();
              final Image.Plane[] planes = capturer.latestImage.getPlanes();
              final ByteBuffer buffer = planes[0].getBuffer();
              int pixelStride = planes[0].getPixelStride();
              int rowStride = planes[0].getRowStride();
                    // Rows can carry padding, since rowStride may exceed pixelStride times width.
                    // The bitmap is made wide enough to take whole padded rows: width 1080,
                    // pixelStride 4 and rowStride 4352 give 1080 + (4352 - 4320) / 4 = 1088
                    // columns, so copyPixelsFromBuffer lines up row for row.
                    capturer.pendingBitmap = Bitmap.createBitmap(width + ((rowStride - pixelStride * width) / pixelStride), height, Bitmap.Config.ARGB_8888);
                    capturer.pendingBitmap.copyPixelsFromBuffer(buffer);
                    // Crops back to the real width, dropping the padding columns.
                    capturer.pendingBitmap = Bitmap.createBitmap(capturer.pendingBitmap, 0, 0, width, height);
                if(capturer.pendingBitmap == null) {
                  CaptureSession.postSaveResult(capturer, false);
                  return;
                }
                long current = System.currentTimeMillis();
                // The name is saveDir followed by _<millis>.png, so each capture gets a new name.
                capturer.savePath = capturer.saveDir + "_" + current + ".png";
                // The preview is posted before the write, so it can appear while the PNG is still
                // being saved. showPreview reads the savePath and pendingBitmap set above.
                MyApplication.instance.mainHandler.post(new Runnable(){
                  @Override
                  public void run() {
                    //显示图片预览
                    CaptureSession.showPreview(capturer);
                  }
                });
                File f = new File(capturer.saveDir);
                if(!f.exists()){f.mkdirs();}
                File clip = new File(capturer.savePath);
                // An existing file with this name is reused and overwritten.
                boolean success = clip.exists() || clip.createNewFile();
                if(success){
                  // The stream is closed even when writing throws; the catch then posts the only
                  // result, false. Success is posted once the PNG is written.
                  try (FileOutputStream out = new FileOutputStream(clip)) {
                    capturer.pendingBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    MyApplication.instance.sendBroadcast(new Intent("com.update.sdcard.data"));
                    ViewAnimations.scanSavedImage(capturer.savePath,"_" + current + ".png");
                  }
                  CaptureSession.postSaveResult(capturer, true);
                }else{
                  MyApplication.instance.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                      ToastUtil.showToastText("Create File Fial");
                    }
                  });
                  CaptureSession.postSaveResult(capturer, false);
                }
            } catch (Exception e) {
              e.printStackTrace();
              CaptureSession.postSaveResult(capturer, false);
            } finally {
                if (capturer.latestImage != null) {
                    capturer.latestImage.close();
                    capturer.latestImage = null;
                }

            }
        }
}

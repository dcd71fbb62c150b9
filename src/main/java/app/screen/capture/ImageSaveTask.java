/*
 * Loads an existing image from filePath into the session, sampled to the screen size, then
 * previews it and saves a copy as a PNG under a new timestamped path. saving stays true for the
 * length of the run. On success the callback gets true and savePath. If the file cannot be
 * created, only a toast is shown. A null decode or an exception reports false through
 * postSaveResult.
 */
package app.screen.capture;

import android.content.Intent;
import android.graphics.Bitmap;

import common.util.ViewAnimations;

import app.capture.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

import screenedit.tianlang.picture.MyApplication;

//任务
public class ImageSaveTask implements Runnable {
  public final String filePath;
  public final CaptureSession capturer;

  public ImageSaveTask(CaptureSession capturer, String filePath) {
    this.capturer = capturer;
    this.filePath = filePath;
  }
  @Override
  //线程执行部分
  public void run() {
    capturer.saving = true;
    try {
      //获取加载图片所需的目标画面大小
      int[] screenSize = ViewAnimations.getScreenSize();
      capturer.pendingBitmap = ViewAnimations.decodeSampledBitmap(filePath,screenSize[0],screenSize[1]);
      // A shot that cannot be read (not fully written yet, say) fails before any preview or file.
      if (capturer.pendingBitmap == null) {
        CaptureSession.postSaveResult(capturer, false);
        return;
      }
      long current = System.currentTimeMillis();
      //将存储路径设置为这个
      capturer.savePath = capturer.saveDir + "_" + current + ".png";
      //在ui线程显示预览窗口
      MyApplication.instance.mainHandler.post(new Runnable() {
        @Override
        public void run() {
          CaptureSession.showPreview(capturer);
        }
      });
      File f = new File(capturer.saveDir);
      //创建目录文件，如果不存在的话
      if(!f.exists()){f.mkdirs();}
      File clip = new File(capturer.savePath);
        //创建文件
      final boolean ok = clip.exists() || clip.createNewFile();
      if(ok){
          //创建目标文件输出器
        try (FileOutputStream out = new FileOutputStream(clip)) {
            //将图片写入到文件输出器中
          capturer.pendingBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          out.flush();
          ViewAnimations.scanSavedImage(capturer.savePath,"_" + current + ".png");
        }
        //发送播报告知进行数据更新
        MyApplication.instance.sendBroadcast(new Intent("com.update.sdcard.data"));
      }
      //在主线程通知保存结果
      MyApplication.instance.mainHandler.post(
          new Runnable() {
            @Override
            public void run() {
              // With ok false, no SaveCallback call is made on this path.
              if(ok){
                if(capturer.saveCallback != null){
                  capturer.saveCallback.onSaveFinished(true, capturer.savePath);
                }
              }else {
                ToastUtil.showToastText("Create File Fail");
              }
            }
          }
      );
    }catch (Exception e){
      // A failed write still reaches the save callback, as a failure.
      e.printStackTrace();
      CaptureSession.postSaveResult(capturer, false);
    }finally {
      capturer.saving = false;
    }
  }
}

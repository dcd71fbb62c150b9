/*
 * Holds the state of one screen capture. The constructor sizes an RGBA ImageReader to the real
 * display, and startVirtualDisplay mirrors the screen into that reader's surface through
 * projection. The session also keeps the bitmap, paths and callback that CaptureTask and
 * ImageSaveTask fill in. Those tasks set pendingBitmap and savePath on their own thread, then call
 * showPreview and postSaveResult, which post to the application's mainHandler so the preview and
 * SaveCallback run there. projection has to be set before startVirtualDisplay; release stops it
 * and closes the reader.
 */
package app.screen.capture;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.capture.GlExecutors;
import app.capture.StorageDirs;
import app.floatball.FloatBall;

import java.util.concurrent.ExecutorService;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.ServiceForScreenCapture;

public class CaptureSession {
    // context
    public Context context;
    //system service
    public MediaProjection projection = null;
    //system service
    public MediaProjectionManager projectionManager= null;
    // 屏幕密度
    public int densityDpi = 1;

    /**
     * Holds at most two images, the last argument to newInstance. Each acquired image has to be
     * closed, as CaptureTask does in its finally block, or later acquires fail.
     */
    public ImageReader imageReader = null;
    // 当前屏幕宽
    public int screenWidth = 0;
    // 当前屏幕高
    public int screenHeight = 0;
    // 图片buffer
    public Image latestImage;
    //保存的目录全称
    public String saveDir;
    //保存的用户可见文件路径
    public String savePath;
    //同一个线程池
    public ExecutorService executor;

    //预览窗口
    public FloatBall previewWindow;

    public SaveCallback saveCallback = null;

    /**
     * Holds the latest captured or decoded frame. The preview shows it, the tasks compress it to
     * savePath, and release drops the reference.
     */
    public Bitmap pendingBitmap = null;

    /**
     * True only while an ImageSaveTask runs; that task sets it back to false in its finally block.
     */
    public boolean saving = false;

    public CaptureSession(Context context) {
        //全局唯一的线程池
        this.executor  = GlExecutors.getInstance().newThreadPool();
        this.context = context;
        this.saveDir = StorageDirs.getPngDir();
        //获取系统的媒体投影管理器服务
        projectionManager = (MediaProjectionManager) MyApplication.instance.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        //获取管理器
        WindowManager windowManager = (WindowManager) MyApplication.instance .getSystemService(Context.WINDOW_SERVICE);
        //初始化metrics
        DisplayMetrics metrics = new DisplayMetrics();
        //如果有window管理器，获取响应的屏幕大小度量
        if(windowManager != null) {
            // Real metrics include the system bars. If windowManager is null the size stays 0, and
            // ImageReader.newInstance below rejects a 0 width or height.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        densityDpi = metrics.densityDpi;
        //生成一个指定大小分辨率的图片读取器
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        previewWindow = new FloatBall(this.context);
    }


    /**
     * Called on the mainHandler thread. savePath is still null when a failure comes before any
     * path was chosen, such as CaptureTask finding no frame on the first capture.
     */
    public interface SaveCallback {
        void onSaveFinished(boolean success, String savePath);
    }

    //显示预览
    public static void showPreview(CaptureSession capturer) {
        //如果预览图窗口为空
        if(capturer.previewWindow == null) {
            //创建预览窗口
            capturer.previewWindow = new FloatBall(capturer.context);
        }
        //初始化操作
        capturer.previewWindow.init(capturer.savePath, capturer.pendingBitmap);
    }

    //保存结果
    public static void postSaveResult(final CaptureSession capturer, boolean success) {
        // Posting lets worker threads report. SaveResultNotifier reads savePath when it runs, not
        // when it is posted.
        MyApplication.instance.mainHandler.post(new SaveResultNotifier(capturer, success));

    }

    public void release(){
        if(projection !=null){
            projection.stop();
            projection = null;
        }
        if(projectionManager != null){
            projectionManager = null;
        }
        if(imageReader != null){
            imageReader.close();
            imageReader = null;
        }
        if(previewWindow != null){
            previewWindow.destroy();
        }
        pendingBitmap = null;
    }
    /** * 开始录屏 */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void startVirtualDisplay() {
        try {
            // VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR with the reader's surface makes the display mirror
            // the screen, so frames land in imageReader at the size and density read in the
            // constructor.
            projection.createVirtualDisplay("Capture_Screens",
                    screenWidth, screenHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            //失败时停止截屏服务
            Intent intent = new Intent(MyApplication.instance, ServiceForScreenCapture.class);
            // A failed start stops ServiceForScreenCapture, for example when projection is still
            // null and the call throws.
            MyApplication.instance.stopService(intent);
        }
    }
}

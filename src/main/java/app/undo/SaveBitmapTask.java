/*
 * Writes one bitmap as a full-quality PNG under the edit images path and reports the outcome to
 * the view through onSaveFinished. owner.saving is set at the start and cleared on both return
 * paths, so ImageEditor.saveBitmap ignores new requests while it runs. The name is the current
 * time in milliseconds, so two saves in the same millisecond map to the same file. That second
 * save then fails to create it and reports failure with empty strings.
 */
package app.undo;

import android.graphics.Bitmap;

import app.capture.StorageDirs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import screenedit.tianlang.picture.FunPictureEditActivity;

/**
 * 保存图片
 */
public class SaveBitmapTask implements Runnable {
    public final ImageEditor owner;
    public final Bitmap bitmap;

    public SaveBitmapTask(ImageEditor owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Set here on the executor thread, not when the task is queued.
        owner.saving = true;
        File parent = new File(StorageDirs.getEditImagesDir());
        boolean parentExist = true;
        if (!parent.exists()) {
            // mkdirs returning false leaves parentExist false, which reports failure and returns
            // early.
            parentExist = parent.mkdirs();
        }
        if (!parentExist) {
            if (owner.view != null) {
                ((FunPictureEditActivity) owner.view).onSaveFinished(false, "","");
            }
            owner.saving = false;
            return;
        }
        long createTimeMillis=System.currentTimeMillis();


        // The suffix is appended straight to the directory string with no separator added: a
        // directory "/x/edit" at 12345 ms gives "/x/edit_12345.png".
        String path = StorageDirs.getEditImagesDir() + "_" +createTimeMillis + ".png";
        File file = new File(path);
        // only a newly created file is written
        boolean fileCreated = false;
        // A name that already exists leaves fileCreated false, and failure is reported with empty
        // strings.
        if (!file.exists()) {
            try {
                fileCreated = file.createNewFile();
            } catch (IOException e) {
                fileCreated = false;
                e.printStackTrace();
            }
        }
        boolean written = false;
        // A created file is written only while a view is attached to receive the result.
        if (fileCreated && owner.view != null) {
            // Cleared only when opening, compressing or flushing throws.
            written = true;
            String filePath = file.getAbsolutePath();
            // The stream is closed even when writing throws.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                written = false;
            }
            // The reported name is just the "_<millis>.png" suffix, without the directory part.
            String fileName ="_"+createTimeMillis + ".png";
            ((FunPictureEditActivity) owner.view).onSaveFinished(written, path,fileName);
        } else {
            if (owner.view != null) {
                ((FunPictureEditActivity) owner.view).onSaveFinished(false, "","");
            }
        }
        owner.saving = false;
    }
}

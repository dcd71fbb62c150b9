/*
 * Scans the media store for JPEG and PNG images and groups them by parent directory into
 * PhotoFolder objects, plus one all-photos folder that holds every image. The scan runs on the
 * calling thread and stores the map in activity.folderMap. UI work is then posted to the main
 * handler. There the loading dialog is dismissed, the grid is filled from the all-photos folder
 * and the folder list is built for FolderToggleListener. In each folder, photos keep the query
 * order, newest modified first.
 */
package app.edit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.photo.ui.PhotoAdapter;
import app.photo.ui.PhotoClickListener;
import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.PhotoPickerActivity;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.beans.Photo;
import screenedit.tianlang.picture.beans.PhotoFolder;

public class LoadPhotosRunnable implements Runnable {

    private final PhotoPickerActivity activity;

    public LoadPhotosRunnable(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Context context = activity.getApplicationContext();
        // Keys are absolute directory paths, except the all-photos entry, whose key, name and
        // dirPath are all the localized label string.
        Map<String, PhotoFolder> photoDirMap = new HashMap<>() ;
        String allPhotos = context.getResources().getString(R.string.img_select_all_photos);
        PhotoFolder allPhotosDir = new PhotoFolder() ;
        allPhotosDir.setName(allPhotos);
        allPhotosDir.setDirPath(allPhotos);
        // The all-photos folder exists before the loop, so every row can be added to its list
        // without a check.
        allPhotosDir.setPhotoList(new ArrayList<Photo>());
        photoDirMap.put(allPhotos, allPhotosDir);

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // The in(?, ?) clause keeps only rows whose MIME type matches one of the two bound values,
        // and a null projection returns every column.
        Cursor cursor = contentResolver.query(uri, null, MediaStore.Images.Media.MIME_TYPE + " in(?, ?)",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.MediaColumns.DATE_MODIFIED + " desc");
        if(cursor != null) {
            // The DATA column index is looked up once and reused for every row.
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(index);
                    // getParentFile is null for a path with no directory part; such rows are
                    // skipped and appear in no folder, not even all-photos.
                    File parentFile = new File(path).getParentFile();
                    if (parentFile != null) {
                        String parentDirPath = parentFile.getAbsolutePath();
                        // The same Photo instance goes into both its directory's list and the
                        // all-photos list.
                        if (photoDirMap.containsKey(parentDirPath)) {
                            Photo photo = new Photo(path);
                            photoDirMap.get(parentDirPath).getPhotoList().add(photo);
                            photoDirMap.get(allPhotos).getPhotoList().add(photo);
                        } else {
                            PhotoFolder photoFolder = new PhotoFolder();
                            List<Photo> photos = new ArrayList<>();
                            Photo photo = new Photo(path);
                            photos.add(photo);
                            photoFolder.setPhotoList(photos);
                            photoFolder.setDirPath(parentDirPath);
                            // The folder name is the last path segment, e.g.
                            // /storage/emulated/0/DCIM/Camera gives Camera.
                            photoFolder.setName(parentDirPath.substring(parentDirPath.lastIndexOf(File.separator) + 1));
                            photoDirMap.put(parentDirPath, photoFolder);
                            photoDirMap.get(allPhotos).getPhotoList().add(photo);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The map is assigned before the post, so the posted code reads it back from the activity
        // field.
        activity.folderMap = photoDirMap;
        MyApplication.instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed only when it exists and is showing.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (activity.folderMap != null && activity.folderMap.size() > 0) {
                    // The lookup uses allPhotosLabel, so it finds the folder only when that field
                    // equals the label string used as the key above; otherwise the grid is not set
                    // up.
                    PhotoFolder allPhotoFolder = activity.folderMap.get(activity.allPhotosLabel);
                    if (allPhotoFolder != null) {
                        activity.photos.addAll(allPhotoFolder.getPhotoList());
                        activity.adapter = new PhotoAdapter(activity.getApplicationContext(), activity.photos);
                        activity.adapter.setShowCamera(activity.showCamera);
                        activity.adapter.selectMode = activity.selectMode;
                        // Only select mode 1 gets a PhotoClickListener on the adapter.
                        if (activity.selectMode == 1) {
                            activity.adapter.clickListener = new PhotoClickListener(activity.adapter);
                        }
                        // The activity itself receives the adapter's selection events.
                        activity.adapter.selectionListener = activity;
                        activity.gridView.setAdapter(activity.adapter);

                        Set<String> keys = activity.folderMap.keySet();
                        List<PhotoFolder> folders = new ArrayList<PhotoFolder>();
                        // HashMap key order is unspecified, so the other folders follow in
                        // whatever order the map yields, and the all-photos folder also starts out
                        // selected.
                        for (String k : keys) {
                            //ensure All photo folder at top of the menu list
                            if (activity.allPhotosLabel.equals(k)) {
                                PhotoFolder photoFolder = activity.folderMap.get(k);
                                if (photoFolder != null) {
                                    photoFolder.setIsSelected(true);
                                    folders.add(0, photoFolder);
                                }
                            } else {
                                folders.add(activity.folderMap.get(k));
                            }                           
                        }

                        // Both listeners are attached here, after the adapter and the folder list
                        // have been built.
                        activity.findViewById(R.id.ll_photo_pick_select).setOnClickListener(new FolderToggleListener(activity, folders));
                        activity.gridView.setOnItemClickListener(new PhotoPickerItemClickListener(activity));
                    }
                }
            }
        });
    }
}

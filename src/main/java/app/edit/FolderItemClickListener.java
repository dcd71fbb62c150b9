/*
 * Handles a tap in the photo picker's folder list. It marks only the tapped folder as selected and
 * replaces the grid's photos with that folder's photos. It then closes the folder list. The camera
 * cell is shown only for the all-photos folder, and there only if the activity's showCamera flag
 * allows it.
 */
package app.edit;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import app.photo.ui.FolderAdapter;
import screenedit.tianlang.picture.PhotoPickerActivity;
import screenedit.tianlang.picture.beans.PhotoFolder;

public class FolderItemClickListener implements AdapterView.OnItemClickListener {

    private final PhotoPickerActivity activity;
    private final List folders;
    private final FolderAdapter folderAdapter;

    public FolderItemClickListener(PhotoPickerActivity activity, List folders, FolderAdapter folderAdapter) {
        this.activity = activity;
        this.folders = folders;
        this.folderAdapter = folderAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clearing every folder first leaves exactly one folder selected after the tap.
        for (Object f : folders) {
            ((PhotoFolder) f).setIsSelected(false);
        }

        PhotoFolder folder = (PhotoFolder) folders.get(position);
        folder.setIsSelected(true);
        folderAdapter.notifyDataSetChanged();

        // change list data
        activity.photos.clear();

        activity.photos.addAll(folder.getPhotoList());
        // Folders are matched by name against allPhotosLabel, and LoadPhotosRunnable gives the
        // all-photos folder the label string as its name.
        if (activity.allPhotosLabel.equals(folder.getName())) {
            activity.adapter.setShowCamera(activity.showCamera);
        } else {
            activity.adapter.setShowCamera(false);
        }
        // Setting the adapter again rebinds the grid to the refilled photo list and the new camera
        // setting.
        activity.gridView.setAdapter(activity.adapter);
        activity.toggleFolderList();
    }
}

/*
 * A dialog button listener whose click does nothing; the constructor ignores its activity
 * argument.
 */
package app.edit;

import android.content.DialogInterface;

import screenedit.tianlang.picture.PhotoPickerActivity;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    public NoOpDialogClickListener(PhotoPickerActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }

}

/*
 * Click handler that ignores both the click and the requester passed to its constructor.
 */
package app.capture;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener(final PermissionRequester dialogHelper) { }

    @Override
    public void onClick(final DialogInterface dialog, final int button) { }
}

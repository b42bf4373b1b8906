package app.location;

import android.content.DialogInterface;

/**
 * Simple listener for a dialog button that only lets the dialog dismiss.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do other than dismiss the dialog automatically.
    }
}

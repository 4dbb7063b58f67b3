package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

/**
 * A class for setting an onClick listener on a dialog - it does nothing, the dialog just closes
 *
 */

class ExportImportHelpDismissListener implements DialogInterface.OnClickListener {
    final ExportImportActivity activity;
    ExportImportHelpDismissListener(ExportImportActivity activity){
        this.activity = activity;
    }
    /**
     * onClick is empty, so this button only closes the dialog and changes nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

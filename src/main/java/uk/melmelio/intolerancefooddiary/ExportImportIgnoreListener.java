/*
 * Dialog button handler whose click does nothing, so pressing the button only lets the dialog
 * close and leaves the activity untouched.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

/**
 * Alert class - if dialog is ignored
 */

class ExportImportIgnoreListener implements DialogInterface.OnClickListener {
    final ExportImportActivity activity;
    ExportImportIgnoreListener(ExportImportActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Dialog button handler that sends the click to the owning screen's database restore.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

/**
 * Dialog listener that starts the database restore
 */

class ImportListener implements DialogInterface.OnClickListener {
    final ExportImportActivity activity;
    ImportListener(ExportImportActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and button index are not checked, so any button given this listener starts
        // the restore.
        activity.restoreDatabase();
    }
}

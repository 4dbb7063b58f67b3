/*
 * Dialog button handler that passes the click to the owning export/import screen so that it runs
 * its database backup.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

class ExportListener implements DialogInterface.OnClickListener {
    final ExportImportActivity activity;

    ExportListener(ExportImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button wired to this listener starts the backup.
        activity.backupDatabase();
    }
}

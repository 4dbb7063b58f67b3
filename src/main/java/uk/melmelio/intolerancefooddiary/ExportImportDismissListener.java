/*
 * Export-import dialog click listener whose onClick body is empty, so pressing its button runs
 * nothing in this class.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

class ExportImportDismissListener implements DialogInterface.OnClickListener {

    final ExportImportActivity exportImportActivity;

    ExportImportDismissListener(ExportImportActivity exportImportActivity)
    {
        this.exportImportActivity = exportImportActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Just dismiss the dialog
    }

}

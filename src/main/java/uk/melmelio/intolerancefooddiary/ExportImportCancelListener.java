/*
 * Export-import dialog click listener with an empty onClick, so its button runs no code in this
 * class, whatever position is passed.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

class ExportImportCancelListener implements DialogInterface.OnClickListener {

    final ExportImportActivity exportImportActivity;

    ExportImportCancelListener(ExportImportActivity exportImportActivity)
    {
        this.exportImportActivity = exportImportActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Simply dismiss the dialog
    }

}

/*
 * Dialog click listener that calls the export-import activity's restoreDictionary when its button
 * is pressed; the dialog and the position argument are ignored.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

class ExportImportSecondConfirmListener implements DialogInterface.OnClickListener {

    final ExportImportActivity exportImportActivity;

    ExportImportSecondConfirmListener(ExportImportActivity exportImportActivity)
    {
        this.exportImportActivity = exportImportActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        exportImportActivity.restoreDictionary();
    }

}

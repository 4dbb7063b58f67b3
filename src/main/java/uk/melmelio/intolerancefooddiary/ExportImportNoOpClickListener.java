/*
 * Export-import dialog click listener with an empty onClick; the button it serves performs no
 * action in this class.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

class ExportImportNoOpClickListener implements DialogInterface.OnClickListener {

    final ExportImportActivity exportImportActivity;

    ExportImportNoOpClickListener(ExportImportActivity exportImportActivity)
    {
        this.exportImportActivity = exportImportActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Just dismiss the dialog
    }

}

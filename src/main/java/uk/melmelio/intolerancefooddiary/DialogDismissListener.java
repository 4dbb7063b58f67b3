/*
 * Click listener that dismisses the dialog it was built with whenever the view it is attached to
 * is clicked.
 */
package uk.melmelio.intolerancefooddiary;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}

/*
 * Dictionary dialog click listener with an empty onClick, so its button triggers nothing in this
 * class, whatever position is passed.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

class DictionaryCancelListener implements DialogInterface.OnClickListener {

    final DictionaryActivity dictionaryActivity;

    DictionaryCancelListener(DictionaryActivity dictionaryActivity)
    {
        this.dictionaryActivity = dictionaryActivity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Just dismiss the dialog
    }

}

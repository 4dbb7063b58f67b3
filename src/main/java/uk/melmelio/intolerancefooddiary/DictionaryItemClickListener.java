/*
 * Passes a tap on a dictionary row to the activity's confirmDeleteWord, with the tapped view, its
 * position and its adapter id, so every row tap leads to that method.
 */
package uk.melmelio.intolerancefooddiary;

import android.view.View;
import android.widget.AdapterView;

/** On Item click listener for Dictionary Activity */
class DictionaryItemClickListener implements AdapterView.OnItemClickListener {

    final DictionaryActivity dictionaryActivity;

    DictionaryItemClickListener(DictionaryActivity dictionaryActivity)
    {
        this.dictionaryActivity = dictionaryActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        dictionaryActivity.confirmDeleteWord(view, position, id);
    }
}

/*
 * Dialog click listener that deletes one word, found by the id given at construction together with
 * the activity's listType, and then reloads the word list.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

class DictionaryDeleteListener implements DialogInterface.OnClickListener {

    final DictionaryActivity dictionaryActivity;
    private final long id;

    DictionaryDeleteListener(DictionaryActivity dictionaryActivity, long id)
    {
        this.dictionaryActivity = dictionaryActivity;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // listType is read when the click happens, not stored earlier, so the delete targets
        // whichever list is current at that moment.
        dictionaryActivity.wordDatabase.deleteWord(id, dictionaryActivity.listType);   // Delete the word
        dictionaryActivity.loadWords();                                        // Reload the list
    }

}

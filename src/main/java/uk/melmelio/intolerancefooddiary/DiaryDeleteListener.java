/*
 * Dialog click listener that deletes one diary row, found by the database id given at
 * construction, and then reloads the activity's list.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

class DiaryDeleteListener implements DialogInterface.OnClickListener {

    final DiaryActivity diaryActivity;
    private final long rowId;

    DiaryDeleteListener(DiaryActivity diaryActivity,long rowId)
    {
        this.diaryActivity = diaryActivity;
        this.rowId = rowId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        diaryActivity.diaryDatabase.deleteById(rowId);   // Delete the entry
        // The reload comes after the delete so that the list no longer shows the removed row.
        diaryActivity.loadDiaryList();         // Reload the list
    }

}

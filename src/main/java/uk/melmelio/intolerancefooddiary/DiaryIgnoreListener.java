/*
 * Diary dialog click listener with an empty onClick; the button it serves does nothing in this
 * class, whatever position is passed.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

class DiaryIgnoreListener implements DialogInterface.OnClickListener {

    final DiaryActivity diaryActivity;

    DiaryIgnoreListener(DiaryActivity diaryActivity)
    {
        this.diaryActivity = diaryActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Ignore and just dismiss the dialog
    }

}

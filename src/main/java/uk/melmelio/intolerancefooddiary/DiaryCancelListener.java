/*
 * Diary dialog click listener whose onClick body is empty, so pressing its button runs no diary
 * code of its own.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

class DiaryCancelListener implements DialogInterface.OnClickListener {

    final DiaryActivity diaryActivity;

    DiaryCancelListener(DiaryActivity diaryActivity)
    {
        this.diaryActivity = diaryActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Just dismiss the dialog
    }

}

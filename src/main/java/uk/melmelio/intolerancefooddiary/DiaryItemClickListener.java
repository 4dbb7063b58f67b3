/*
 * Forwards a tap on a diary list row to the activity's showEntryOptions, passing on the tapped
 * view, its list position and its adapter row id unchanged.
 */
package uk.melmelio.intolerancefooddiary;

import android.view.View;
import android.widget.AdapterView;

/** On Item click listener for Diary Activity */
class DiaryItemClickListener implements AdapterView.OnItemClickListener {

    final DiaryActivity diaryActivity;

    DiaryItemClickListener(DiaryActivity diaryActivity)
    {
        this.diaryActivity = diaryActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        diaryActivity.showEntryOptions(view, position, id);

    }
}

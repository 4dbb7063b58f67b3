package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;
import android.content.Intent;

// An options dialog class showing the user the different options for the selected diary row
class DiaryRowDialogListener implements DialogInterface.OnClickListener {

/**
 * calendarTime is sent under the same extra key that openDiary fills with epoch milliseconds.
 */
final DiaryActivity diaryActivity;
private final long rowId;
private final String mealType;
private final long calendarTime;

/**
* Sets up this diary click listener
* @param rowId - The ID of the entry in the database
* @param mealType - the meal type associated with this diary record
*/
DiaryRowDialogListener(DiaryActivity diaryActivity, long rowId, String mealType, long calendarTime) {
        this.diaryActivity = diaryActivity;
        this.rowId = rowId;
        this.mealType = mealType;
        this.calendarTime = calendarTime;
        }

@Override
  public void onClick(DialogInterface dialog, int which)
        {
        // which is the index of the tapped option, so these branches must follow the order of the
        // options list.
        if (which == 0)                                             // Ask user to confirm deletion of this entry
        {
        diaryActivity.showDeleteDialog(rowId);
        }
        else if (which == 1)                                        // Go to the meal page for this meal type
        {
        // Passes meal type, time and entry type to the meal page, then finishes the diary.
        Intent mealIntent = new Intent(diaryActivity, MealActivity.class);
        mealIntent.putExtra(diaryActivity.getString(R.string.meal_type_final_intent), mealType);
        mealIntent.putExtra(diaryActivity.getString(R.string.user_cal_final_intent), calendarTime);
        mealIntent.putExtra(diaryActivity.getString(R.string.button_type_final_intent), diaryActivity.entryType);
        diaryActivity.startActivity(mealIntent);
        diaryActivity.finish();
        }
        else if (which == 2)                                         // Show time picker to change the time of the entry
        {
        diaryActivity.showTimePicker(rowId);
        }
        else if (which == 3)                                        // Show date picker to change the date of the entry
        {
        // changeAll false changes only this entry's date. Index 4 passes true to change all
        // entries.
        Boolean changeAll = false;
        diaryActivity.showDatePicker(rowId, changeAll);
        }
        else if (which == 4)                                        // Show date picker to change the date of all entries
        {
        Boolean changeAll = true;
        diaryActivity.showDatePicker(rowId, changeAll);
        }
        else if ((which == 5) & (!mealType.equals("Symptoms")))       // Only show option for food items if not symptom
        {
        // For Symptoms rows a tap on index 5 does nothing.
        diaryActivity.showMealNamePicker(rowId);
        }
        }
}

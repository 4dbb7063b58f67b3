package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;

// A choice dialog class showing the user the different fields in a selected food diary record
// in order to change that food item
class DiaryFieldChoiceListener implements DialogInterface.OnClickListener {

/**
 * option1 to option5 map to dialog indices 0 to 4 in that order.
 */
final DiaryActivity diaryActivity;
private final String option1;
private final String option2;
private final String option3;
private final String option4;
private final String option5;

/**
* Sets up this diary click listener with the five options offered in the dialog
*/
DiaryFieldChoiceListener(DiaryActivity diaryActivity, String option1, String option2, String option3,
        String option4, String option5)
        {
        this.diaryActivity = diaryActivity;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.option5 = option5;
        }

@Override
public void onClick(DialogInterface dialog, int which)
        {
        // The chosen option's text becomes the new meal name. Indices outside 0 to 4 are ignored.
        if (which == 0)                                  // Use the first option
        {
        diaryActivity.renameMeal(option1);
        }
        else if (which == 1)                             // Use the second option
        {
        diaryActivity.renameMeal(option2);
        }
        else if (which == 2)                             // Use the third option
        {
        diaryActivity.renameMeal(option3);
        }
        else if (which == 3)                             // Use the fourth option
        {
        diaryActivity.renameMeal(option4);
        }
        else if (which == 4)                             // Use the fifth option
        {
        diaryActivity.renameMeal(option5);
        }


        }
}

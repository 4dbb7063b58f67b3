/*
 * Dialog click listener that returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP clears the
 * activities above an existing MainActivity in the task, so it does not stack a new copy.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;
import android.content.Intent;

class MealHomeClickListener implements DialogInterface.OnClickListener
{
    final MealActivity mealActivity;

    MealHomeClickListener(MealActivity mealActivity)
    {
        this.mealActivity = mealActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        //go back to Main
        Intent mainIntent = new Intent(mealActivity, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mealActivity.startActivity(mainIntent);
    }
}

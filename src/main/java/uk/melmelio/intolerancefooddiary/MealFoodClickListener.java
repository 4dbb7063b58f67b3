/*
 * When a row in the meal food list is tapped, copies that row's word into the activity's
 * autocomplete field.
 */
package uk.melmelio.intolerancefooddiary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** On Item click listener for MealActivity */
class MealFoodClickListener implements AdapterView.OnItemClickListener {

    final MealActivity mealActivity;

    MealFoodClickListener(MealActivity mealActivity)
    {
        this.mealActivity = mealActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        RelativeLayout layoutWord = (RelativeLayout) view;
        // This cast needs each row to be a RelativeLayout whose first child is the word TextView;
        // any other row layout throws ClassCastException.
        TextView wordView = (TextView) layoutWord.getChildAt(0);
        mealActivity.autoCompleteView.setText(wordView.getText().toString());
    }
}

/*
 * Focus listener tied to one field position. On any focus change it marks that position as
 * focused, rebuilds autocomplete for it and refreshes the highlighting.
 */
package uk.melmelio.intolerancefooddiary;

import android.view.View;

/** On focus change class for MealActivity */
class MealFocusListener implements View.OnFocusChangeListener {

    final MealActivity mealActivity;

    MealFocusListener(MealActivity mealActivity, int position)
    {
        this.mealActivity = mealActivity;
        this.position = position;
    }

    private final int position;

    public void onFocusChange(View v, boolean hasFocus)
    {
        // hasFocus is not checked, so losing focus also sets focusedIndex.
        mealActivity.focusedIndex = position;
        mealActivity.setupAutoComplete(mealActivity.focusedIndex);
        mealActivity.highlightSelectedField();

    }
}

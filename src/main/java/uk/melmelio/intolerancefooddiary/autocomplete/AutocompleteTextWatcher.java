package uk.melmelio.intolerancefooddiary.autocomplete;

import android.text.Editable;
import android.text.TextWatcher;

import uk.melmelio.intolerancefooddiary.MealActivity;
import uk.melmelio.intolerancefooddiary.R;

/**
 * As the user types, puts the saved words of the entry's type that start with the text into a
 * new adapter on the focused field. It runs before the field's own filtering, which then shows
 * them.
 */
public class AutocompleteTextWatcher implements TextWatcher {

	final MealActivity mealActivity;

	public AutocompleteTextWatcher(MealActivity mealActivity) {
		this.mealActivity = mealActivity;
	}

	@Override
	public void onTextChanged(CharSequence userInput, int start, int before, int count) {
		mealActivity.suggestionItems = mealActivity.autoCompleteDb
				.readSuggestions(userInput.toString(), mealActivity.buttonType);

		mealActivity.autoCompleteAdapter = new AutocompleteAdapter(mealActivity,
				R.layout.autocomplete_list, mealActivity.suggestionItems);
		mealActivity.autoCompleteView.setAdapter(mealActivity.autoCompleteAdapter);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

package uk.melmelio.intolerancefooddiary.autocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Item field of MealActivity. AutocompleteTextWatcher already puts only the matching words into
 * the adapter, so they are shown as they are instead of being filtered again.
 */
public class CustomAutoCompleteView extends AutoCompleteTextView {

	public CustomAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		// Shows the drop-down while the focused field has words to offer, hides it otherwise.
		onFilterComplete(getAdapter().getCount());
	}
}

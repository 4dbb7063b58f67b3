package uk.melmelio.intolerancefooddiary.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;

import uk.melmelio.intolerancefooddiary.R;

/**
 * Shows each word in its own row of layoutId, whose TextView textViewItem holds the word.
 */
public class AutocompleteAdapter extends ArrayAdapter<AutocompleteItem> {

	public AutocompleteAdapter(Context context, int layoutId, AutocompleteItem[] data) {
		super(context, layoutId, R.id.textViewItem, data);
	}
}

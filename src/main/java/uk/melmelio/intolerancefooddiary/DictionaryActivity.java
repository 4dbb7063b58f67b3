package uk.melmelio.intolerancefooddiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import uk.melmelio.intolerancefooddiary.autocomplete.AutocompleteDatabase;

/**
 * Lists the saved suggestion words of one entry type at a time; a tapped word is deleted after a
 * confirm. Reached from the settings screen, to which back returns.
 */
public class DictionaryActivity extends Activity {

	AutocompleteDatabase wordDatabase;
	/**
	 * RES_TYPE_MEAL, RES_TYPE_SYMPTOM or RES_TYPE_COMMENT: the list shown, and the one a delete
	 * applies to.
	 */
	int listType;
	private SimpleCursorAdapter wordAdapter;

	/**
	 * Shows the words of listType. The list's row ids are the words' _id values.
	 */
	public void loadWords() {
		wordAdapter.changeCursor(wordDatabase.getWords(listType));
	}

	public void confirmDeleteWord(View view, int position, long id) {
		String word = ((TextView) view).getText().toString();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
		.setMessage("Delete \"" + word + "\" from the suggestions?")
		.setPositiveButton("Delete", new DictionaryDeleteListener(this, id))
		.setNegativeButton("Cancel", new DictionaryCancelListener(this))
		.create()
		.show();
	}

	public void showFoods(View view) {
		listType = getResources().getInteger(R.integer.RES_TYPE_MEAL);
		loadWords();
	}

	public void showSymptoms(View view) {
		listType = getResources().getInteger(R.integer.RES_TYPE_SYMPTOM);
		loadWords();
	}

	public void showComments(View view) {
		listType = getResources().getInteger(R.integer.RES_TYPE_COMMENT);
		loadWords();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dictionary);

		wordDatabase = new AutocompleteDatabase(this);

		// The cursor is set by loadWords; changeCursor closes the one it replaces.
		wordAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
				new String[] {"Word"}, new int[] {android.R.id.text1}, 0);
		ListView wordList = (ListView) findViewById(R.id.list_words);
		wordList.setAdapter(wordAdapter);
		wordList.setOnItemClickListener(new DictionaryItemClickListener(this));

		// The foods list shows first.
		showFoods(null);
	}

	@Override
	protected void onDestroy() {
		wordAdapter.changeCursor(null);
		wordDatabase.close();
		super.onDestroy();
	}
}

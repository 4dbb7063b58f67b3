package uk.melmelio.intolerancefooddiary.autocomplete;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Suggestion words, one row per word and entry type. Type holds the RES_TYPE_* integer of the
 * entry the word was saved from, so each type keeps its own dictionary.
 */
public class AutocompleteDatabase extends SQLiteOpenHelper {

	public AutocompleteDatabase(Context context) {
		// ExportImportActivity backs up and restores the file of this name.
		super(context, "ifdAutoComplete", null, 1);
	}

	public boolean isNewSuggestion(String word, int type) {
		SQLiteDatabase database = getReadableDatabase();

		Cursor cursor = database.rawQuery("SELECT _id FROM tabwords WHERE Word = ? AND Type = ?",
				new String[] {word, String.valueOf(type)});
		boolean isNew = cursor.getCount() == 0;

		cursor.close();
		database.close();

		return isNew;
	}

	public void addSuggestion(AutocompleteItem item, int type) {
		SQLiteDatabase database = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("Word", item.word);
		values.put("Type", type);

		database.insert("tabwords", null, values);
		database.close();
	}

	/**
	 * The words of type that start with searchTerm, in alphabetical order.
	 */
	public AutocompleteItem[] readSuggestions(String searchTerm, int type) {
		SQLiteDatabase database = getReadableDatabase();

		Cursor cursor = database.rawQuery("SELECT Word FROM tabwords WHERE Type = ? AND Word LIKE ?"
				+ " ORDER BY Word ASC", new String[] {String.valueOf(type), searchTerm + "%"});

		AutocompleteItem[] items = new AutocompleteItem[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			items[i] = new AutocompleteItem(cursor.getString(0));
			i++;
		}

		cursor.close();
		database.close();

		return items;
	}

	/**
	 * The words of type with their _id, in alphabetical order, for a list. The database stays open
	 * while the cursor is in use.
	 */
	public Cursor getWords(int type) {
		SQLiteDatabase database = getReadableDatabase();

		return database.rawQuery("SELECT _id, Word FROM tabwords WHERE Type = ? ORDER BY Word ASC",
				new String[] {String.valueOf(type)});
	}

	/**
	 * Leaves the database open, as the list that shows the words still reads its cursor.
	 */
	public void deleteWord(long id, int type) {
		SQLiteDatabase database = getWritableDatabase();

		database.delete("tabwords", "_id = ? AND Type = ?",
				new String[] {String.valueOf(id), String.valueOf(type)});
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE tabwords"
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, Word TEXT, Type INTEGER )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Every word is dropped and an empty table is recreated.
		database.execSQL("DROP TABLE IF EXISTS tabwords");

		onCreate(database);
	}
}

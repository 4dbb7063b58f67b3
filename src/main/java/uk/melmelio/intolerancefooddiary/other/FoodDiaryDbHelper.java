/*
 * Stores food diary entries in a single SQLite table named tabfoods and reads them back for
 * listing, counting, export and symptom analysis. Each row has an auto-numbered _id, Date and Time
 * text, a Type (either "Symptoms", a meal type, or the comment type) and an Item text. Every
 * method opens its own database handle and closes it before returning. Methods that return a
 * Cursor leave it positioned on its first row for the caller to read and close. Dates are compared
 * and sorted as text and parsed as yyyy-MM-dd, so they must be stored in that year-month-day form
 * for ordering and ranges to be chronological.
 */
package uk.melmelio.intolerancefooddiary.other;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import uk.melmelio.intolerancefooddiary.R;

public class FoodDiaryDbHelper extends SQLiteOpenHelper {

    /**
     * Resolved once, when the class is first loaded, so AppContext must already hold a context by
     * then.
     */
    private static final Resources resources = AppContext.getContext().getResources();
    /**
     * Entries of this type are left out of the food item lists alongside "Symptoms" entries.
     */
    private static final String commentType = resources.getString(R.string.main_meal7);

    /**
     * Same order as the columns created in onCreate, so a query using this projection returns them
     * in table order.
     */
    private static final String[] columns = {"_id", "Date", "Time", "Type", "Item"};

    public FoodDiaryDbHelper(Context context) {
        // Version 1: raising this number makes onUpgrade drop and recreate the table.
        super(context, "ifdDatabase", null, 1);
    }

    /**
     * Returns the entries recorded on one date, ordered by time, with the cursor on its first row.
     */
    public Cursor queryByDate(String date) {
        String sql = "SELECT * FROM tabfoods WHERE Date = ?" +
                "ORDER BY Time ASC";
        Cursor cursor;
        SQLiteDatabase database = getReadableDatabase();
        cursor = database.rawQuery(sql, new String[] {date});

        if (cursor != null)  { cursor.moveToFirst(); }

        database.close();

        return cursor;
    }

    /**
     * Returns one row per distinct Item among food entries; ordering uses the _id SQLite takes
     * from one row of each group.
     */
    public Cursor getDistinctFoodItems() {
        Cursor cursor;
        SQLiteDatabase database = getReadableDatabase();

        String countQuery = "SELECT Item";
        countQuery += " FROM tabfoods";
        countQuery += " WHERE Type != ? AND Type != ?"; // excludes symptoms and entries of the comment type
        countQuery += " GROUP BY Item";
        countQuery += " ORDER BY _id";
        cursor = database.rawQuery(countQuery, new String[] {"Symptoms", commentType});

        cursor.moveToFirst();

        database.close();

        return cursor;
    }

    public void clearEntries() {
        SQLiteDatabase database = this.getWritableDatabase();
        // The where clause "1" is true for every row, so this deletes all entries but keeps the
        // table.
        database.delete("tabfoods", "1", new String[] {});
        database.close();
    }

    /**
     * Counts rows dated from startDate to endDate, both ends included because BETWEEN is
     * inclusive.
     */
    public int countEntries(String startDate, String endDate) {
        Cursor cursor;
        SQLiteDatabase database = getReadableDatabase();

        String sql;

        // Equal dates take a plain equality match, which selects the same rows BETWEEN would for a
        // one-day range.
        if (startDate.equals(endDate)) {
            // same start and end date: select the entries on that date
            sql = "SELECT * FROM tabfoods WHERE Date = ? " +
                    "ORDER BY Time ASC, _id ASC";
            cursor = database.rawQuery(sql, new String[] {startDate});
        }
        else {
            sql = "SELECT * FROM tabfoods WHERE Date BETWEEN ? AND ? " +
                    "ORDER BY Date ASC, Time ASC, _id ASC";
            cursor = database.rawQuery(sql, new String[] {startDate, endDate});
        }
        // The count only needs the result set; the ORDER BY does not change it.
        cursor.moveToFirst();

        int count = cursor.getCount();

        cursor.close();
        database.close();

        return count;
    }

    /**
     * Builds a FoodEntry for every row in storage order, reading columns by position.
     */
    public List getAllEntries() {

        List list = new LinkedList();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM tabfoods", null);

        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if(cursor.moveToFirst()) {
            do {
                FoodEntry foodEntry = new FoodEntry();

                // Position 0 to 4 follow the column order of the CREATE TABLE statement, since
                // SELECT * returns them in that order.
                foodEntry.setFoodId(Integer.parseInt(cursor.getString(0)));
                foodEntry.setDate(cursor.getString(1));
                foodEntry.setTime(cursor.getString(2));
                foodEntry.setMeal(cursor.getString(3));
                foodEntry.setFoodItem(cursor.getString(4));

                list.add(foodEntry);

            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();

        return list;
    }

    /**
     * Looks up one entry by primary key; if no row has that id the cursor has no current row and
     * reading it throws.
     */
    public FoodEntry getEntryById(int foodId) {

        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("tabfoods", columns,"_id = ?",
                new String[] {String.valueOf(foodId)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        FoodEntry foodEntry = new FoodEntry();

        // The integer _id comes back as text from getString, hence the parse.
        foodEntry.setFoodId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
        foodEntry.setDate(cursor.getString(cursor.getColumnIndex("Date")));
        foodEntry.setTime(cursor.getString(cursor.getColumnIndex("Time")));
        foodEntry.setMeal(cursor.getString(cursor.getColumnIndex("Type")));
        foodEntry.setFoodItem(cursor.getString(cursor.getColumnIndex("Item")));

        cursor.close();
        database.close();

        return foodEntry;
    }

    /**
     * Removing an id that does not exist deletes nothing and raises no error.
     */
    public void deleteById(long foodId) {
        SQLiteDatabase database = this.getWritableDatabase();

        database.delete("tabfoods", "_id = ?", new String[] {
                String.valueOf(foodId)});
        database.close();
    }

    /**
     * Duplicates every entry at oldDate and time onto newDate, keeping the time, type and item;
     * the originals stay, and the copies get fresh ids.
     */
    public void copyEntriesToDate(String oldDate, String time, String newDate) {
        Cursor cursor;
        SQLiteDatabase database = getReadableDatabase();

        cursor = database.query("tabfoods", columns, "Date = ? AND Time = ?",
            new String[] {oldDate, time}, null, null, "_id ASC", null);

        // A new cursor starts before the first row, so moveToNext visits every matching row
        // starting with the first.
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("Date", newDate);
            values.put("Time", time);
            values.put("Type", cursor.getString(cursor.getColumnIndex("Type") ));
            values.put("Item", cursor.getString(cursor.getColumnIndex("Item") ));

            database.insert("tabfoods", null, values);
        }

        cursor.close();
        database.close();
    }

    /**
     * Moves every entry recorded at oldDate and oldTime to newDate and newTime in one update.
     */
    public void updateDateTime(String oldDate, String oldTime, String newDate, String newTime) {
        SQLiteDatabase database = getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("Date", newDate);
        values.put("Time", newTime);

        database.update("tabfoods", values, "Date = ? AND Time = ?",
            new String[] { oldDate, oldTime });

        database.close();
    }

    /**
     * Inserts one entry; its id field is not written, so SQLite assigns the next _id.
     */
    public void addEntry(FoodEntry foodEntry) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Date", foodEntry.getDate());
        values.put("Time", foodEntry.getTime());
        values.put("Type", foodEntry.getMeal());
        values.put("Item", foodEntry.getFoodItem());

        database.insert("tabfoods", null, values);
        database.close();
    }

    /**
     * Returns the Item text of the row with the given id; reading throws when no row matches.
     */
    public String getItemById(String foodId) {
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor;

        String[] whereArgs={
                foodId,
        };

        String countQuery = "";
        countQuery += "SELECT Item";
        countQuery += " FROM tabfoods";
        countQuery += " WHERE _id = ?";
        cursor = database.rawQuery(countQuery , whereArgs);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        String item = cursor.getString(0);

        cursor.close();
        database.close();

        return item;
    }

    // update all entries with type 'oldType' to 'newType' having a date
    // and time as listed
    public void updateType(String oldType, String newType, String foodDate, String foodTime) {

        // Rows must match the old type, date and time together; entries of other types at the same
        // moment are left alone.
        SQLiteDatabase database = getReadableDatabase();

        String[] selectionArgs = new String[] { oldType, foodDate, foodTime };
        ContentValues values = new ContentValues();
        values.put("Type", newType);

        database.update("tabfoods", values, "Type = ? AND Date = ? AND Time = ?", selectionArgs);

        database.close();
    }

    // check if item exists already for given combination
    public boolean hasEntry(String foodDate, String foodTime) {

        // True when at least one entry of any type exists at this date and time.
        SQLiteDatabase database = getReadableDatabase();

        String[] selectionArgs = new String[] { foodDate, foodTime };

        Cursor cursor = database.query("tabfoods", columns, "Date = ? AND Time = ?",
                selectionArgs, null, null, null, null);

        int count = cursor.getCount();

        database.close();

        boolean isMatch;

        if (count > 0) {
            cursor.close();
            isMatch = true;
        } else{
            cursor.close();
            isMatch = false;
        }
        return isMatch;
    }

    /**
     * True when the date and time already hold an entry whose type differs from foodType, such as
     * a symptom next to a meal.
     */
    public boolean hasOtherTypeEntry(String foodDate, String foodTime, String foodType) {

        SQLiteDatabase database = getReadableDatabase();

        String[] selectionArgs = {foodDate, foodTime, foodType};

        Cursor cursor = database.query("tabfoods", columns,
                "Date = ? AND Time = ? AND Type != ?",
                selectionArgs, null, null, null, null);

        int count = cursor.getCount();

        database.close();

        boolean isMatch;

        if (count > 0) {
            cursor.close();
            isMatch = true;
        } else{
            cursor.close();
            isMatch = false;
        }
        return isMatch;
    }

    /**
     * Returns the symptom entries for one item in chronological order, with _id breaking ties
     * between entries at the same time.
     */
    public Cursor querySymptomsByItem(String item) {
        Cursor cursor;
        SQLiteDatabase database = getReadableDatabase();

        String[] selectionArgs={"Symptoms", item};
        cursor = database.query("tabfoods", columns, "Type = ? AND Item = ?",
                selectionArgs, null, null, "Date ASC, Time ASC, _id ASC", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        database.close();

        return cursor;
    }

    /**
     * Returns the earliest stored date, found by sorting the year-month-day text ascending and
     * taking the first row.
     */
    public Date getEarliestDate() throws ParseException {
        SQLiteDatabase database = getReadableDatabase();

        String countQuery = "SELECT Date FROM tabfoods ORDER BY Date ASC LIMIT 1";
        Cursor cursor = database.rawQuery(countQuery , null);
        // On an empty table there is no first row, so the getString below throws.
        cursor.moveToFirst();

        String dateString = cursor.getString(cursor.getColumnIndex("Date") );

        SimpleDateFormat format = new SimpleDateFormat
                ("yyyy-MM-dd", Locale.getDefault());
        // Parsing throws ParseException if the stored text is not in yyyy-MM-dd form.
        Date earliestDate = format.parse(dateString);

        cursor.close();
        database.close();

        return earliestDate;
    }

    /**
     * Groups symptom entries by Item and counts each group as Total, most frequent first.
     */
    public Cursor getSymptomCounts() {
        SQLiteDatabase database = getReadableDatabase();
        // _id is not aggregated, so each group's value comes from one of its rows.
        String countQuery = "SELECT _id, Item";
        countQuery += ", count(Item) as Total";
        countQuery += " FROM tabfoods";
        countQuery += " WHERE Type= ?";
        countQuery += " GROUP BY Item";
        countQuery += " ORDER BY Total DESC";

        Cursor cursor = database.rawQuery(countQuery , new String[] {"Symptoms"});
        if (cursor != null) {
            cursor.moveToFirst();
        }

        database.close();

        return cursor;
    }

// Foods List
    public Cursor getFoodEntries() {

        Cursor cursor;
        SQLiteDatabase database = getReadableDatabase();

        String countQuery = "SELECT *";
        countQuery += " FROM tabfoods";
        countQuery += " WHERE Type != ? AND Type != ?"; // excludes symptoms and entries of the comment type
        countQuery += " ORDER BY Date ASC, Time ASC, _id ASC";
        cursor = database.rawQuery(countQuery ,
                new String[] {"Symptoms", commentType}
        );
        if (cursor != null) {
            cursor.moveToFirst();
        }

        database.close();


        return cursor;
    }
// Database Export
    public Cursor exportData(String startDate, String endDate) {
        Cursor cursor;
        SQLiteDatabase database = getReadableDatabase();

        // A one-day range is matched by equality, giving the same rows as BETWEEN with equal
        // bounds.
        if (startDate.equals(endDate)) {
            // same start and end date: select the entries on that date
            String sql = "SELECT * FROM tabfoods WHERE Date = ?" + " ORDER BY Time ASC, _id ASC";
            cursor = database.rawQuery(sql, new String[] {startDate});
        }
        else {
            String sql = "SELECT * FROM tabfoods WHERE Date BETWEEN ?" + " AND ?" +
                    " ORDER BY Date ASC, Time ASC, _id ASC";
            cursor = database.rawQuery(sql, new String[] {startDate, endDate});
        }
        if (cursor != null) { cursor.moveToFirst(); }

        database.close();

        return cursor;
    }
// Database Create
    @Override
    public void onCreate(SQLiteDatabase database) {
        // AUTOINCREMENT means SQLite does not reuse the _id of a deleted row.
        String CREATE_TABLE_FOODS = "CREATE TABLE " + "tabfoods" + " "
        + "( _id INTEGER PRIMARY KEY AUTOINCREMENT, Date TEXT, Time TEXT, Type TEXT, Item TEXT )";
        database.execSQL(CREATE_TABLE_FOODS);
    }

// Database Update
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change discards all stored entries before the table is recreated empty.
        database.execSQL("DROP TABLE IF EXISTS tabfoods");

        onCreate(database);
    }
}

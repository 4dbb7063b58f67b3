/*
 * Lists diary entries from a cursor with Type, Time and Item columns, grouped by time. The first
 * row, and any row whose HH:mm differs from the row before it, gets a header layout showing the
 * time and type; every other row gets a plain layout. getItemViewType and newView each classify a
 * row through hasTimeChanged, and they must agree so that recycled views match their type.
 * bindView then fills in the row and colours it as a symptom, comment or food entry.
 */
package uk.melmelio.intolerancefooddiary.other;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import uk.melmelio.intolerancefooddiary.R;
import uk.melmelio.intolerancefooddiary.util.TimeFormatFactory;

/**
 * Use the basic CursorAdapter to designate the viewTypes in the listview
 * of symptoms to add a bit of colour to the list depending on the entry 
 * type.
 */
public class FoodCursorAdapter extends CursorAdapter {
	/**
	 * These are resolved when the class loads, so AppContext.onCreate must already have set the
	 * context by then.
	 */
	private static final Resources resources = AppContext.getContext().getResources();
	private static final String commentType = resources.getString(R.string.main_meal7);
	LayoutInflater m_Inflater;
	private String dateFormat;
	private int timeColumn;
	private int typeColumn;
	private int itemColumn;

	public FoodCursorAdapter(Context context, Cursor cursor, String dateFormat) {
		super(context, cursor);
		this.dateFormat=dateFormat;
		m_Inflater = LayoutInflater.from(context);
		// Column indexes are looked up only once, here, from the first cursor.
		typeColumn = cursor.getColumnIndex("Type");
		timeColumn = cursor.getColumnIndex("Time");
		itemColumn = cursor.getColumnIndex("Item");
	}

	/**
	 * Compares the row at position with the row before it, by hour and minute. For example, 08:30
	 * after 08:30 gives false, and 09:15 after 08:30 gives true. It needs position to be at least
	 * 1 and the cursor already at position. It steps back one row, then moves back to position, so
	 * callers find the cursor where they left it.
	 */
	private boolean hasTimeChanged(Cursor cursor, int position) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String timeString = cursor.getString(timeColumn);
		long currentTimeInMilli = sdf.parse(timeString).getTime();
				
		cursor.moveToPosition(position - 1);
		
		SimpleDateFormat smf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String previousTimeString = cursor.getString(timeColumn);
		
		long previousTimeInMilli = smf.parse(previousTimeString).getTime();		
		cursor.moveToPosition(position);
		
		Calendar foodCal = Calendar.getInstance();
		foodCal.setTimeInMillis(currentTimeInMilli);
		
		Calendar prevCal = Calendar.getInstance();
		prevCal.setTimeInMillis(previousTimeInMilli);
		
		int foodMinute = foodCal.get(Calendar.MINUTE);
		int prevMinute = prevCal.get(Calendar.MINUTE);
		
		int foodHour = foodCal.get(Calendar.HOUR_OF_DAY);
		int prevHour = prevCal.get(Calendar.HOUR_OF_DAY);
		
		return (foodMinute != prevMinute || foodHour != prevHour);	
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		Date timeOfEntry=null;
		try {
			timeOfEntry = sdf.parse(cursor.getString(timeColumn));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		TimeFormatFactory factory = new TimeFormatFactory();
		SimpleDateFormat tf = factory.createTimeFormat(dateFormat);
		
		// Only the header layout has a separator, so plain rows skip the header text and
		// background colour.
		TextView separator = (TextView) view.findViewById(R.id.separator);

		if(separator != null) {
			// The header shows the entry time, in the format TimeFormatFactory gives for
			// dateFormat, followed by " - " and the entry type.
			separator.setText(tf.format(timeOfEntry)+" - "+cursor.getString(typeColumn));
			String type = cursor.getString(typeColumn);
			if (type.equals("Symptoms")) {
	         separator.setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.ifd_bg_symptom1));
	     } else if (type.equals(commentType)) {
	         separator.setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.ifd_bg_comment1));
	     } else {
	         separator.setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.ifd_bg_food1));
	     }
		}

		TextView mealItem = (TextView) view.findViewById(R.id.textV_FoodItem);
		String string = cursor.getString(itemColumn);
		mealItem.setText(string);
		String type = cursor.getString(typeColumn);
      if (type.equals("Symptoms")) {
      	mealItem.setTextColor(AppContext.getContext().getResources().getColor(R.color.ifd_onWhiteText_symptom));
      } else if (type.equals(commentType)) {
          mealItem.setTextColor(AppContext.getContext().getResources().getColor(R.color.ifd_onWhiteText_comment));
      } else {
      	mealItem.setTextColor(AppContext.getContext().getResources().getColor(R.color.ifd_onWhiteText_food));
      }
	}

	@Override
	public int getItemViewType(int position) {		
		// Type 0 is a header row and type 1 is a plain row. The first row always starts a group.
		if (position == 0) {
			return 0;
		} else {
			Cursor cursor = getCursor();
			cursor.moveToPosition(position);
			boolean hasChanged;
			
			try {
				hasChanged = hasTimeChanged(cursor, position);
			} catch (ParseException e) {
				e.printStackTrace();
				hasChanged = false;
			}
			
			if (hasChanged == false){
				return 1;
			}else{
				return 0;
			}
		}
    }

    @Override
    public int getViewTypeCount() {
    	return 2;
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Repeats the getItemViewType logic using the cursor's own position, because CursorAdapter
		// calls newView with the cursor already on the row being created.
		int position = cursor.getPosition() ;
		
		int viewType = 0;
		
		if (position == 0) {
			viewType = 0;
		} else {			
			boolean hasChanged;
			
			try {
				hasChanged = hasTimeChanged(cursor, position);
			} catch (ParseException e) {
				e.printStackTrace();
				hasChanged = false;
			}
			
			if (hasChanged == false){
				viewType = 1;
			}else{
				viewType = 0;
			}
		}
				
		View returnView = null;
		if (viewType == 0) {
			returnView = m_Inflater.inflate(R.layout.foodlistheader, parent, false);
			View head = returnView.findViewById(R.id.separator);
			// HeaderClickListener's onClick is empty, so taps on the header band are caught there
			// and do nothing.
			head.setOnClickListener(new HeaderClickListener(this));
		} else {
			returnView = m_Inflater.inflate(R.layout.foodlist, parent, false);
		}

		return returnView;
	}
}

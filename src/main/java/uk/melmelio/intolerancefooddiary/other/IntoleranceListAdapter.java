/*
 * Shows a list of IntoleranceEntry objects, one row per entry with its food item and percentage,
 * using the intolerancelist layout.
 */
package uk.melmelio.intolerancefooddiary.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import uk.melmelio.intolerancefooddiary.R;

public class IntoleranceListAdapter extends ArrayAdapter {
	private final Context context;
	private final ArrayList items;

	public IntoleranceListAdapter(Context context, ArrayList itms) {
		super(context, R.layout.intolerancelist, itms);
		this.context = context;
		this.items=itms;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater
				.inflate(R.layout.intolerancelist, parent, false);
		TextView textView_foodItem = (TextView) rowView
				.findViewById(R.id.textView_IntolFoodItem);
		TextView textView_percentage = (TextView) rowView
				.findViewById(R.id.textView_IntolPercentage);
		
		textView_foodItem.setText(((IntoleranceEntry) items.get(position)).getFoodItem());
		textView_percentage.setText(((IntoleranceEntry) items.get(position)).getPercentage());
		return rowView;
	}
}

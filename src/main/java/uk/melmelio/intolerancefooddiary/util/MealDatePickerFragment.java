package uk.melmelio.intolerancefooddiary.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

import uk.melmelio.intolerancefooddiary.MealActivity;

@SuppressLint("ValidFragment")
public final class MealDatePickerFragment extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the date passed in the arguments as the initial date in the picker
		Long initialDate = this.getArguments().getLong("setDate");
	    // A missing "setDate" reads as 0, the epoch date in the local time zone. Calendar.MONTH is
	    // zero-based, as DatePickerDialog expects, so for example May passes as 4.
	    final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(initialDate);
	    int year = c.get(Calendar.YEAR);
	    int month = c.get(Calendar.MONTH);
	    int day = c.get(Calendar.DATE);

	    // This will fail if not shown from MealActivity
		// Create a new instance of DatePickerDialog and return it
	    return new DatePickerDialog(getActivity(), (MealActivity)getActivity(), year, month, day);
		
	}
}

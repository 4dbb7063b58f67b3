package uk.melmelio.intolerancefooddiary.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

import uk.melmelio.intolerancefooddiary.ExportActivity;

@SuppressLint("ValidFragment")
public final class ExportDatePickerFragment extends DialogFragment {
	// "setDate" holds the initial date to choose from

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the date passed in the arguments as the initial date in the picker
		Long initialDate = this.getArguments().getLong("setDate");
        // Calendar.MONTH is zero-based, which DatePickerDialog also uses, so it is passed
        // unchanged. The host must be an ExportActivity to receive the date, or the cast throws.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(initialDate);
	    int year = c.get(Calendar.YEAR);
	    int month = c.get(Calendar.MONTH);
	    int day = c.get(Calendar.DATE);

		// Create a new instance of DatePickerDialog and return it
	    return new DatePickerDialog(getActivity(), (ExportActivity)getActivity(), year, month, day);

	}
}

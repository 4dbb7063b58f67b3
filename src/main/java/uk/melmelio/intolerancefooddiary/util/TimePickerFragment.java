package uk.melmelio.intolerancefooddiary.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public final class TimePickerFragment extends DialogFragment {
	private String formatStyle;
	private Boolean use24Hour = true;
	
	public TimePickerFragment (String formatStyle) {
		this.formatStyle = formatStyle;	
	}

	// The system rebuilds a shown fragment through this constructor, and the saved style is read back.
	public TimePickerFragment () {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("formatStyle", formatStyle);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) formatStyle = savedInstanceState.getString("formatStyle");
		// Use the time passed in the arguments as the initial time in the picker
		//Pass in long in milliseconds
		Long initialTime = this.getArguments().getLong("setTime");
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(initialTime);
	    int hour = c.get(Calendar.HOUR_OF_DAY);
	    int minute = c.get(Calendar.MINUTE);
	    
        // These are the same codes TimeFormatFactory uses: only "2" gives a 12-hour picker.
        // HOUR_OF_DAY is 0–23 either way, so 14:30 passes as 14 and 30. The host activity must
        // implement OnTimeSetListener.
        if (formatStyle.equals("1")) {
            use24Hour = true;
        }else if (formatStyle.equals("2")) {
            use24Hour = false;
        }else{
            // Default - 24 hour
            use24Hour = true;
        }
	    
		// Create a new instance of TimePickerDialog and return it
	    return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(), hour, minute, use24Hour);
	}

}

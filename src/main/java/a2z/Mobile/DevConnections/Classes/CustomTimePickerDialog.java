package a2z.Mobile.DevConnections.Classes;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class CustomTimePickerDialog extends TimePickerDialog {

	public static final int TIME_PICKER_INTERVAL = 10;

	public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Setting the rounded values calls this again. The values are then on a step, so the call
		// stops here.
		if (minute % TIME_PICKER_INTERVAL != 0) {
			int roundedMinute = getRoundedMinute(minute);
			// the minute first, so that the hour's change sees a whole step
			view.setCurrentMinute(roundedMinute % 60);
			view.setCurrentHour((hourOfDay + roundedMinute / 60) % 24);
		}
	}

	// one minute up goes to the next step, anything else back to this step;
	// the next step may be 60 or more, which the caller carries into the hour
	public static int getRoundedMinute(int minute) {
		if (minute % TIME_PICKER_INTERVAL != 0) {
			int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
			// For example, 51 goes to 60 (9:51 becomes 10:00), 49 goes to 40 and 58 goes to 50.
			minute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
		}
		return minute;
	}
}

/*
 * DialogFragment that shows a DatePickerDialog seeded from the title, year, month and day that
 * newInstance puts in its arguments, so those values survive when the fragment is recreated. The
 * chosen date goes as a Calendar to the listener set through setDateDialogFragmentListener.
 */
package a2z.Mobile.DevConnections.Classes;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateDialogFragment extends DialogFragment {

	/**
	 * The listener is not kept in the arguments, so a fragment the system recreates has none until
	 * one is set again, and a picked date is then dropped.
	 */
	private DateDialogFragmentListener listener;

	public interface DateDialogFragmentListener {
		public void dateDialogFragmentDateSet(Calendar date);
	}

	public static DateDialogFragment newInstance(Context context, int titleResource, Calendar date) {
		DateDialogFragment fragment = new DateDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", context.getString(titleResource));
		args.putInt("year", date.get(Calendar.YEAR));
		args.putInt("month", date.get(Calendar.MONTH));
		args.putInt("day", date.get(Calendar.DAY_OF_MONTH));
		fragment.setArguments(args);
		return fragment;
	}

	public void setDateDialogFragmentListener(DateDialogFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar date = Calendar.getInstance();
				// Calendar months are zero-based like monthOfYear, so they pass straight through.
				// The hour and minutes stay at the current time, because only the date fields are
				// set.
				date.set(year, monthOfYear, dayOfMonth);
				if (listener != null)
					listener.dateDialogFragmentDateSet(date);
			}
		}, args.getInt("year"), args.getInt("month"), args.getInt("day"));
		dialog.setTitle(args.getString("title"));
		return dialog;
	}
}

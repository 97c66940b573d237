// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served), written from this app's calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * An AlertDialog holding a DatePicker, limited to the builder's range and starting at its date.
 * The submit button passes the picked day (time of day taken from the start date) to the listener.
 */
public class TimePickerView {
    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder builder) {
        this.options = builder;
    }

    /**
     * Shows a system DatePicker in an AlertDialog, unlike the library's own wheel picker view.
     */
    public void show() {
        final Calendar initial = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        final DatePicker picker = new DatePicker(options.context);
        if (options.startDate != null) picker.setMinDate(options.startDate.getTimeInMillis());
        if (options.endDate != null) picker.setMaxDate(options.endDate.getTimeInMillis());
        picker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));

        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setView(picker)
                .setNegativeButton(options.textContentCancel, null)
                .setPositiveButton(options.textContentConfirm, (d, which) -> {
                    Calendar picked = (Calendar) initial.clone();
                    picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(picked.getTime(), picker);
                })
                .create();
        dialog.show();
        if (options.textColorConfirm != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(options.textColorConfirm);
        if (options.textColorCancel != 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.textColorCancel);
    }
}

/*
 * Presents a bottom-anchored dialog of five wheel pickers for year, month, day, hour and minute,
 * preset to the current time, and reports the chosen moment as epoch milliseconds. onCreate finds
 * the views before initDatePicker sets ranges, initial values and listeners. Year and month
 * changes go through changDay, which uses isLeap to resize the day range and clamp the selected
 * day. On confirm the picked contents are joined and parsed with the shared dateFormat before the
 * onSelectedTime callback gets the result.
 */
package com.belmeria.extra.PickerView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belmeria.extra.Common.NumberParse;
import com.belmeria.extra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DatePickerView extends Dialog {

    private PickerView date_picker_year, date_picker_month, date_picker_day, date_picker_hour, date_picker_minute;
    private TextView date_tv_cancel, date_tv_confirm;
    /**
     * Read only when confirm is tapped, so it may be set before or after the dialog is shown; null
     * means confirm just closes the dialog.
     */
    private onSelectedTime onSelected = null;
    /**
     * Created in initDatePicker and reused by the confirm handler to parse the picked values back
     * into a time.
     */
    private SimpleDateFormat dateFormat;

    public DatePickerView(Context context) {
        super(context, R.style.AppDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_picker);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog spans the full width and is as tall as its content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(layoutParams);

        date_picker_year = (PickerView) findViewById(R.id.date_picker_year);
        date_picker_month = (PickerView) findViewById(R.id.date_picker_month);
        date_picker_day = (PickerView) findViewById(R.id.date_picker_day);
        date_picker_hour = (PickerView) findViewById(R.id.date_picker_hour);
        date_picker_minute = (PickerView) findViewById(R.id.date_picker_minute);

        date_tv_cancel = (TextView) findViewById(R.id.date_tv_cancel);
        date_tv_confirm = (TextView) findViewById(R.id.date_tv_confirm);
        initDatePicker();
    }

    public void initDatePicker() {
        // Uses the default locale and time zone, so both the preset values and the returned
        // milliseconds follow the device's zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        date_picker_year.setMinValue(0);
        // Indexes 0 to 34 give 35 years; the day picker starts with 31 slots until changDay
        // narrows it.
        date_picker_year.setMaxValue(34);
        date_picker_month.setMinValue(0);
        date_picker_month.setMaxValue(11);
        date_picker_day.setMinValue(0);
        date_picker_day.setMaxValue(30);
        date_picker_hour.setMinValue(0);
        date_picker_hour.setMaxValue(23);
        date_picker_minute.setMinValue(0);
        date_picker_minute.setMaxValue(59);

        // Picker values are indexes: the year picker starts at 2016, month and day at 1
        int currYear = NumberParse.parseInt(dateFormat.format(System.currentTimeMillis()).split(" ")[0].split("-")[0]) - 2016;
        // For a clock reading 2024-03-07 09:05 the fields come out as year index 8, month 3, day
        // 7, hour 9 and minute 5; month and day are shifted down by one below.
        int currMonth = NumberParse.parseInt(dateFormat.format(System.currentTimeMillis()).split(" ")[0].split("-")[1]);
        int currDay = NumberParse.parseInt(dateFormat.format(System.currentTimeMillis()).split(" ")[0].split("-")[2]);
        int currHour = NumberParse.parseInt(dateFormat.format(System.currentTimeMillis()).split(" ")[1].split(":")[0]);
        int currMinute = NumberParse.parseInt(dateFormat.format(System.currentTimeMillis()).split(" ")[1].split(":")[1]);

        date_picker_year.setValue(currYear);
        date_picker_month.setValue(currMonth - 1);
        date_picker_day.setValue(currDay - 1);
        date_picker_hour.setValue(currHour);
        date_picker_minute.setValue(currMinute);

        // Only year and month changes re-run changDay, since those are the fields that decide how
        // many days the month has.
        date_picker_year.setOnValueChangedListener(new PickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(PickerView picker, int oldVal, int newVal) {
                changDay();
            }
        });

        date_picker_month.setOnValueChangedListener(new PickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(PickerView picker, int oldVal, int newVal) {
                changDay();
            }
        });

        date_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        date_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before parsing, so a ParseException leaves it closed with only
                // a stack trace and no callback.
                dismiss();
                if (onSelected != null) {
                    String time = date_picker_year.getContentByCurrValue() + "-" + date_picker_month.getContentByCurrValue() + "-" + date_picker_day.getContentByCurrValue() +
                            " " + date_picker_hour.getContentByCurrValue() + ":" + date_picker_minute.getContentByCurrValue();
                    try {
                        onSelected.selectedTime(dateFormat.parse(time).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void changDay() {
        // The day index is read before the range changes, so it can be clamped explicitly
        // afterwards.
        int pos = date_picker_day.getValue();
        switch (NumberParse.parseInt(date_picker_month.getContentByCurrValue())) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
            // default shares the 31-day branch, so any month value other than 2, 4, 6, 9 and 11
            // gets day indexes 0 to 30.
            default:
                date_picker_day.setMaxValue(30);
                date_picker_day.setValue(pos);
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                date_picker_day.setMaxValue(29);
                // Index 30 is day 31, e.g. picking April while on the 31st moves the selection to
                // the 30th.
                if (pos == 30) {
                    date_picker_day.setValue(29);
                } else {
                    date_picker_day.setValue(pos);
                }
                break;

            case 2:
                // Max index 28 allows 29 days in a leap February and 27 allows 28; a day past the
                // end is moved to the last day.
                date_picker_day.setMaxValue(isLeap() ? 28 : 27);
                if (isLeap()) {
                    if (pos == 29 || pos == 30) {
                        date_picker_day.setValue(28);
                    } else {
                        date_picker_day.setValue(pos);
                    }
                } else {
                    if (pos == 28 || pos == 29 || pos == 30) {
                        date_picker_day.setValue(27);
                    } else {
                        date_picker_day.setValue(pos);
                    }
                }
                break;
        }
    }

    public boolean isLeap() {
        int year = NumberParse.parseInt(date_picker_year.getContentByCurrValue());
        // Gregorian rule: 2024 and 2000 are leap, 2100 is not; the year comes from the picker's
        // displayed content, not its index.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    public void setOnSelectedTime(onSelectedTime onSelected) {
        this.onSelected = onSelected;
    }

    public interface onSelectedTime {
        public void selectedTime(long selectedTime);
    }
}

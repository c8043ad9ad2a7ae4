/*
 * Builds one WheelView per chosen column and keeps the picked moment in mDate, a Calendar that
 * starts at the creation time and that every wheel reads from and writes to. A wheel change runs
 * apply, which writes that column into mDate, then refresh, which rebuilds every wheel's items and
 * current index from mDate. This makes dependent columns, such as the day count, follow the new
 * year and month. In lunar mode the year, month and day columns are filled and applied by
 * converting mDate to android.icu ChineseCalendar and back, while hour and minute stay Gregorian.
 * The confirm button reports mDate's time and dismisses; this picker is never shown as a bottom
 * sheet.
 */
package com.syronix.design.picker.view;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.view.View;
import android.widget.LinearLayout;

import com.syronix.design.picker.contrarywind.view.WheelView;
import com.syronix.design.picker.listener.OnTimeSelectChangeListener;
import com.syronix.design.picker.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date/time picker. Type tag 2 shows hour and minute, 3 year, month and day, any other year to
 * minute. With lunar set, year, month and day are those of the Chinese calendar.
 */
public class TimePickerView extends BasePickerView {

    /**
     * The column codes double as indexes into FIELDS and UNITS, and their order lets the test
     * column <= DAY pick out the date columns.
     */
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};
    /**
     * The year wheel has 199 entries; a year's index is year minus 1901.
     */
    private static final int START_YEAR = 1901, END_YEAR = 2099;
    /** The Chinese calendar's extended year minus the Gregorian year it mostly falls in. */
    private static final int LUNAR_YEAR_OFFSET = 2637;
    /**
     * Indexed by ChineseCalendar.MONTH, which runs from 0 to 11.
     */
    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final Calendar mDate = Calendar.getInstance();
    private final int[] mColumns;
    private final WheelView[] mWheels;
    private final boolean mLunar;
    private final OnTimeSelectChangeListener mChangeListener;

    public TimePickerView(Context context, String title, boolean isDialog, OnClickListener cancelListener,
                          final OnTimeSelectListener selectListener, OnTimeSelectChangeListener changeListener,
                          int typeTag, WheelView.DividerType dividerType, boolean lunar) {
        super(context, title, isDialog, false, cancelListener);
        mLunar = lunar;
        mChangeListener = changeListener;
        // Tag 2 gives two wheels, tag 3 gives three and any other value gives five. Each wheel's
        // slot in mWheels matches its entry in mColumns.
        mColumns = typeTag == 2 ? new int[]{HOUR, MINUTE}
                : typeTag == 3 ? new int[]{YEAR, MONTH, DAY} : new int[]{YEAR, MONTH, DAY, HOUR, MINUTE};
        LinearLayout row = new LinearLayout(context);
        mWheels = new WheelView[mColumns.length];
        for (int i = 0; i < mColumns.length; i++) {
            final int column = mColumns[i];
            mWheels[i] = new WheelView(context);
            mWheels[i].setDividerType(dividerType);
            mWheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // apply must run before refresh so the rebuilt lists come from the updated
                    // date. For example, moving from 31 January to February clamps the day to 28
                    // or 29 first, then the day wheel is rebuilt with that many items.
                    apply(column, index);
                    refresh();
                    if (mChangeListener != null) {
                        mChangeListener.onTimeSelectChanged(mDate.getTime());
                    }
                }
            });
            row.addView(mWheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row);
        mSubmit.setVisibility(VISIBLE);
        mSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onTimeSelect(mDate.getTime(), v);
                }
                dismiss();
            }
        });
        // The first fill shows mDate, which is the moment the picker was created.
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < mColumns.length; i++) {
            List<String> items = new ArrayList<>();
            // Lunar mode changes only the date columns; hour and minute always go through fill.
            int current = mLunar && mColumns[i] <= DAY ? fillLunar(mColumns[i], items) : fill(mColumns[i], items);
            mWheels[i].setItems(items);
            mWheels[i].setCurrentItem(current);
        }
    }

    /** Fills the column's items and returns the index of the current one. */
    private int fill(int column, List<String> items) {
        int first = column == YEAR ? START_YEAR : column <= DAY ? 1 : 0;
        int last = column == YEAR ? END_YEAR : column == MONTH ? 12
                : column == DAY ? mDate.getActualMaximum(Calendar.DAY_OF_MONTH) : column == HOUR ? 23 : 59;
        for (int v = first; v <= last; v++) {
            items.add(v + UNITS[column]);
        }
        int value = mDate.get(FIELDS[column]);
        // Calendar.MONTH is 0-based, so the month index equals the field value. Other columns
        // subtract their first value; for example, day 15 is index 14 and year 2024 is index 123.
        return column == MONTH ? value : value - first;
    }

    private void apply(int column, int index) {
        if (mLunar && column <= DAY) {
            applyLunar(column, index);
        } else if (column == YEAR || column == MONTH) {
            int day = mDate.get(Calendar.DAY_OF_MONTH);
            // The day is set to 1 before the year or month changes so the date cannot roll into
            // the following month, then it is restored and clamped. For example, 31 March moved to
            // April becomes 30 April rather than 1 May.
            mDate.set(Calendar.DAY_OF_MONTH, 1);
            mDate.set(FIELDS[column], column == YEAR ? START_YEAR + index : index);
            mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            // The day index is 0-based, so 1 is added; hour and minute indexes equal their values.
            mDate.set(FIELDS[column], column == DAY ? index + 1 : index);
        }
    }

    private ChineseCalendar lunar() {
        ChineseCalendar calendar = new ChineseCalendar();
        // Converted from mDate's instant, so the lunar fields describe the same moment mDate
        // holds.
        calendar.setTime(mDate.getTime());
        return calendar;
    }

    private int fillLunar(int column, List<String> items) {
        ChineseCalendar calendar = lunar();
        if (column == YEAR) {
            for (int y = START_YEAR; y <= END_YEAR; y++) {
                items.add(y + "年");
            }
            // The year index is the extended year minus the offset, minus 1901. For example, 4661
            // - 2637 - 1901 = 123.
            return calendar.get(ChineseCalendar.EXTENDED_YEAR) - LUNAR_YEAR_OFFSET - START_YEAR;
        }
        if (column == MONTH) {
            int current = 0;
            for (int[] month : lunarMonths(calendar.get(ChineseCalendar.EXTENDED_YEAR))) {
                // A year with a leap month has two entries with the same month number, so both the
                // month and the leap flag must match to find the current one.
                if (month[0] == calendar.get(ChineseCalendar.MONTH) && month[1] == calendar.get(ChineseCalendar.IS_LEAP_MONTH)) {
                    current = items.size();
                }
                items.add((month[1] == 1 ? "闰" : "") + LUNAR_MONTHS[month[0]] + "月");
            }
            return current;
        }
        for (int d = 1; d <= calendar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH); d++) {
            // Days 10, 20 and 30 get fixed labels because d % 10 - 1 would be -1 for them. Every
            // other day takes the prefix at d / 10 and the digit at d % 10 - 1; for example, d =
            // 23 uses prefix index 2 and digit index 2.
            items.add(d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十"
                    : new String[]{"初", "十", "廿"}[d / 10] + LUNAR_DIGITS[d % 10 - 1]);
        }
        // Lunar days start at 1, so the wheel index is one less.
        return calendar.get(ChineseCalendar.DAY_OF_MONTH) - 1;
    }

    /** The lunar year's months in order as {month, isLeap}. */
    private static List<int[]> lunarMonths(int extendedYear) {
        // Starts on day 1 of the non-leap month 0 and steps one month at a time until the extended
        // year changes, so a leap month appears in its calendar position.
        ChineseCalendar calendar = lunarDate(extendedYear, 0, 0, 1);
        List<int[]> months = new ArrayList<>();
        while (calendar.get(ChineseCalendar.EXTENDED_YEAR) == extendedYear) {
            months.add(new int[]{calendar.get(ChineseCalendar.MONTH), calendar.get(ChineseCalendar.IS_LEAP_MONTH)});
            calendar.add(ChineseCalendar.MONTH, 1);
        }
        return months;
    }

    private static ChineseCalendar lunarDate(int extendedYear, int month, int leap, int day) {
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.clear();
        calendar.set(ChineseCalendar.EXTENDED_YEAR, extendedYear);
        calendar.set(ChineseCalendar.MONTH, month);
        calendar.set(ChineseCalendar.IS_LEAP_MONTH, leap);
        calendar.set(ChineseCalendar.DAY_OF_MONTH, day);
        return calendar;
    }

    private void applyLunar(int column, int index) {
        ChineseCalendar calendar = lunar();
        int year = calendar.get(ChineseCalendar.EXTENDED_YEAR);
        int month = calendar.get(ChineseCalendar.MONTH);
        int leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH);
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        if (column == YEAR) {
            year = START_YEAR + index + LUNAR_YEAR_OFFSET;
            // The leap flag is cleared because the new year's leap month, if any, may differ from
            // the old one.
            leap = 0;
        } else if (column == MONTH) {
            // The index goes through the same month list that fillLunar built, so a leap month is
            // chosen by its position rather than its number.
            int[] chosen = lunarMonths(year).get(index);
            month = chosen[0];
            leap = chosen[1];
        } else {
            day = index + 1;
        }
        ChineseCalendar target = lunarDate(year, month, leap, 1);
        // The target is built on day 1, then the day is clamped to the month's length. For
        // example, day 30 in a 29-day lunar month becomes 29.
        target.set(ChineseCalendar.DAY_OF_MONTH, Math.min(day, target.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
        // Hour and minute are saved first because lunarDate clears every field, so setTime would
        // otherwise leave mDate at the start of the day.
        int hour = mDate.get(Calendar.HOUR_OF_DAY);
        int minute = mDate.get(Calendar.MINUTE);
        mDate.setTime(target.getTime());
        mDate.set(Calendar.HOUR_OF_DAY, hour);
        mDate.set(Calendar.MINUTE, minute);
    }
}

// Stand-in for the report engine's date value, which can't be had: a year, a month from 1 to 12
// and a day.
package com.crystaldecisions.reports.common.value;

import java.util.Calendar;

public class DateValue implements FormulaValue {
    private final int year;
    private final int month;
    private final int day;

    private DateValue(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static DateValue fromCalendar(Calendar calendar) {
        return new DateValue(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public ValueType getValueType() {
        return ValueType.date;
    }

    public String toString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}

// Stand-in for the report engine's date-time value, which can't be had: a date and a time of day.
package com.crystaldecisions.reports.common.value;

public class DateTimeValue implements FormulaValue {
    private final DateValue dateValue;
    private final TimeValue timeValue;

    private DateTimeValue(DateValue dateValue, TimeValue timeValue) {
        this.dateValue = dateValue;
        this.timeValue = timeValue;
    }

    public static DateTimeValue fromDateAndTimeValues(DateValue dateValue, TimeValue timeValue) {
        return new DateTimeValue(dateValue, timeValue);
    }

    public DateValue getDateValue() {
        return dateValue;
    }

    public TimeValue getTimeValue() {
        return timeValue;
    }

    public ValueType getValueType() {
        return ValueType.dateTime;
    }

    public String toString() {
        return dateValue + " " + timeValue;
    }
}

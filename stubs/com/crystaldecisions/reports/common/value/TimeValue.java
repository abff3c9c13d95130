// Stand-in for the report engine's time value, which can't be had: a time of day in nanoseconds.
package com.crystaldecisions.reports.common.value;

import java.util.Calendar;

public class TimeValue implements FormulaValue {
    private final long timeInNs;

    private TimeValue(long timeInNs) {
        this.timeInNs = timeInNs;
    }

    public static TimeValue fromHMSN(int hours, int minutes, int seconds, int nanos) {
        return new TimeValue(((hours * 60L + minutes) * 60L + seconds) * 1000000000L + nanos);
    }

    public static TimeValue fromCalendar(Calendar calendar) {
        return fromHMSN(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND) * 1000000);
    }

    public long getTimeInNs() {
        return timeInNs;
    }

    public ValueType getValueType() {
        return ValueType.time;
    }

    public String toString() {
        long seconds = timeInNs / 1000000000L;
        return String.format("%02d:%02d:%02d.%09d", seconds / 3600, seconds / 60 % 60, seconds % 60,
                timeInNs % 1000000000L);
    }
}

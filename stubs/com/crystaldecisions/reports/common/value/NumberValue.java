// Stand-in for the report engine's number value, which can't be had: a number stored scaled by
// 100.
package com.crystaldecisions.reports.common.value;

public class NumberValue implements FormulaValue {
    private final double scaledValue;

    NumberValue(double scaledValue) {
        this.scaledValue = scaledValue;
    }

    public static NumberValue fromDouble(double value) {
        return new NumberValue(value * 100);
    }

    public static NumberValue fromScaledDouble(double scaledValue) {
        return new NumberValue(scaledValue);
    }

    public static NumberValue fromLong(long value) {
        return new NumberValue(value * 100.0);
    }

    double getScaledDouble() {
        return scaledValue;
    }

    public double getDouble() {
        return scaledValue / 100;
    }

    public int getInt() {
        return (int) getLong();
    }

    public long getLong() {
        return (long) (scaledValue / 100);
    }

    public ValueType getValueType() {
        return ValueType.number;
    }

    public String toString() {
        return Double.toString(getDouble());
    }
}

// Stand-in for the report engine's string value, which can't be had.
package com.crystaldecisions.reports.common.value;

public class StringValue implements FormulaValue {
    private final String value;

    private StringValue(String value) {
        this.value = value;
    }

    public static StringValue fromString(String value) {
        return new StringValue(value);
    }

    public String getString() {
        return value;
    }

    public ValueType getValueType() {
        return ValueType.string;
    }

    public String toString() {
        return value;
    }
}

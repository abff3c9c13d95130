// Stand-in for the report engine's boolean value, which can't be had.
package com.crystaldecisions.reports.common.value;

public class BooleanValue implements FormulaValue {
    private final boolean value;

    private BooleanValue(boolean value) {
        this.value = value;
    }

    public static BooleanValue fromBoolean(boolean value) {
        return new BooleanValue(value);
    }

    public boolean getBoolean() {
        return value;
    }

    public ValueType getValueType() {
        return ValueType.bool;
    }

    public String toString() {
        return Boolean.toString(value);
    }
}

// Stand-in for the report engine's value types, which can't be had: the kinds that the reading
// layer names, with the codes that its switches use.
package com.crystaldecisions.reports.common.value;

public enum ValueType {
    int8s(0), int8u(1), int16s(2), int16u(3), int32s(4), int32u(5), number(6), currency(7),
    bool(8), date(9), time(10), string(11), memo(13), blob(14), dateTime(15), decimal(16),
    int64s(17), int64u(18), unknown(255);

    private final int code;

    ValueType(int code) {
        this.code = code;
    }

    public int value() {
        return code;
    }

    public boolean isNumeric() {
        return code <= 7 || this == decimal || this == int64s || this == int64u;
    }
}

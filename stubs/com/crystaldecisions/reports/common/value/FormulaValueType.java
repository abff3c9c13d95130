// Stand-in for the report engine's formula value types, which can't be had: each names the
// value type of its values.
package com.crystaldecisions.reports.common.value;

public enum FormulaValueType {
    number(ValueType.number), currency(ValueType.currency), bool(ValueType.bool),
    date(ValueType.date), time(ValueType.time), string(ValueType.string),
    dateTime(ValueType.dateTime);

    final ValueType valueType;

    FormulaValueType(ValueType valueType) {
        this.valueType = valueType;
    }
}

// Stand-in for the report engine's formula values, which can't be had: a value that formulas
// use, and its conversion to another formula type.
package com.crystaldecisions.reports.common.value;

public interface FormulaValue extends CrystalValue {

    /**
     * Number and currency convert into each other, a dateTime gives its date or its time, and a
     * date gives a dateTime at midnight. Any other pair comes back unchanged.
     */
    static FormulaValue coerce(FormulaValue value, FormulaValueType type) {
        ValueType from = value.getValueType();
        if (from == type.valueType) {
            return value;
        }
        switch (type) {
        case number:
            if (from == ValueType.currency) {
                return NumberValue.fromScaledDouble(((NumberValue) value).getScaledDouble());
            }
            break;
        case currency:
            if (from == ValueType.number) {
                return CurrencyValue.fromScaledDouble(((NumberValue) value).getScaledDouble());
            }
            break;
        case date:
            if (from == ValueType.dateTime) {
                return ((DateTimeValue) value).getDateValue();
            }
            break;
        case time:
            if (from == ValueType.dateTime) {
                return ((DateTimeValue) value).getTimeValue();
            }
            break;
        case dateTime:
            if (from == ValueType.date) {
                return DateTimeValue.fromDateAndTimeValues((DateValue) value, TimeValue.fromHMSN(0, 0, 0, 0));
            }
            break;
        default:
            break;
        }
        return value;
    }
}

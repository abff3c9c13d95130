// Stand-in for the report engine's currency value, which can't be had: a number of type
// currency.
package com.crystaldecisions.reports.common.value;

public class CurrencyValue extends NumberValue {

    private CurrencyValue(double scaledValue) {
        super(scaledValue);
    }

    public static CurrencyValue fromScaledDouble(double scaledValue) {
        return new CurrencyValue(scaledValue);
    }

    public ValueType getValueType() {
        return ValueType.currency;
    }
}

// Stand-in for the report engine's value interface, which can't be had.
package com.crystaldecisions.reports.common.value;

public interface CrystalValue {
    ValueType getValueType();
}

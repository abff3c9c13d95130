package com.torvevia.reports.jdbinterface.common;

import com.crystaldecisions.reports.common.value.ValueType;

/**
 * A field bound to a result set column by ResultSetReader.bindToField.
 */
public class RSBindingHandle
{
    public int columnIndex;
    // the driver's SQL type adjusted for reading
    public int sqlType;
    // the value type declared for the field
    public ValueType valueType;

    /**
     * sqlType is stored adjusted for the driver, so reads use the adjusted code; MySQL INTEGER
     * becomes BIGINT.
     */
    public RSBindingHandle(int columnIndex, int sqlType, String typeName, int displaySize,
            ServerDriverType driverType, ValueType bindType) {
        this.columnIndex = columnIndex;
        this.sqlType = ResultSetReader.GetAdjustedSQLDataType(sqlType, typeName,
                ResultSetReader.UNUSED_QUALIFIER, driverType);
        this.valueType = bindType;
    }
}

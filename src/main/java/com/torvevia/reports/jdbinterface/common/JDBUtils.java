package com.torvevia.reports.jdbinterface.common;

import com.crystaldecisions.reports.common.value.ValueType;

public class JDBUtils
{
    /**
     * Fills in the value type, size, attributes and precision of a field from its column's SQL
     * type, as adjusted for the driver.
     */
    public static void FillInFieldInfo(FieldInfo fi, ServerDriverType driverType, int sqlType,
            String typeName, int scale, int displaySize) {
        // Adjust the driver's code first, because the value type, the binary check and the size
        // all use the adjusted code.
        int adjustedType = ResultSetReader.GetAdjustedSQLDataType(sqlType, typeName,
                ResultSetReader.UNUSED_QUALIFIER, driverType);
        fi.dataType = ResultSetReader.GetBestValueTypeForSQLType(adjustedType, typeName);
        fi.fieldSize = ResultSetReader.GetNBytesInField(fi.dataType, displaySize,
                ResultSetReader.IsBinarySQLType(adjustedType));
        // Attribute value 2 marks string fields, as in ResultSetReader.GetFields.
        fi.m_Attributes = (fi.dataType == ValueType.string) ? 2 : 0;
        // Precision takes the column's scale, so DECIMAL(10, 2) gives 2.
        fi.m_Precision = scale;
    }
}

/*
 * Turns JDBC result-set metadata and rows into Crystal field descriptions and values, and turns
 * Java parameter types into parameter descriptions and call arguments. For metadata,
 * GetBestValueTypeForSQLType picks a ValueType from a java.sql.Types code, and GetNBytesInField
 * sizes a field from that type. GetParameters reuses both after GetJavaSQLType has mapped a Java
 * class name to a SQL code. Reading a column takes two steps: bindToField finds the column and
 * returns an RSBindingHandle, and readColumnValue must be given that handle, whose sqlType and
 * valueType choose the getter and the conversion. Apart from the constants no state is shared, and
 * every method except toSqlType is static.
 */
package com.torvevia.reports.jdbinterface.common;

import com.crystaldecisions.reports.common.asserts.CrystalAssert;
import com.crystaldecisions.reports.common.data.CrystalResultSet;
import com.crystaldecisions.reports.common.data.CrystalResultSetMetaData;
import com.crystaldecisions.reports.common.value.BinaryValue;
import com.crystaldecisions.reports.common.value.BooleanValue;
import com.crystaldecisions.reports.common.value.CrystalValue;
import com.crystaldecisions.reports.common.value.CurrencyValue;
import com.crystaldecisions.reports.common.value.DateTimeValue;
import com.crystaldecisions.reports.common.value.DateValue;
import com.crystaldecisions.reports.common.value.FormulaValue;
import com.crystaldecisions.reports.common.value.FormulaValueType;
import com.crystaldecisions.reports.common.value.NumberValue;
import com.crystaldecisions.reports.common.value.StringValue;
import com.crystaldecisions.reports.common.value.TimeValue;
import com.crystaldecisions.reports.common.value.ValueType;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/** 
 * common layer for reading data from Crystal data API's
 *
 */
public class ResultSetReader
{

    // Constants for Informix date/time qualifiers
    private static final int INFORMIX_TIME_QUALIFIER = 1642;
    /**
     * Paired with the time qualifier above. Only the Informix branch of GetAdjustedSQLDataType
     * compares against these: a TIMESTAMP column with this qualifier becomes DATE, and one with
     * the time qualifier becomes TIME.
     */
    private static final int INFORMIX_DATE_QUALIFIER = 2052;

    static final int UNUSED_QUALIFIER = 2048;

    // Varieties of oracle timestamp sql type codes
    private static final int ORACLE_TIMESTAMP_CODE = -101;
    /**
     * These codes, together with the one declared just above, are checked only in the Oracle
     * branch of GetAdjustedSQLDataType. A column reporting any of them becomes
     * java.sql.Types.TIMESTAMP before the OTHER and type-name rules run.
     */
    private static final int ORACLE_TIMESTAMP_CODE_ALT = -101;
    private static final int ORACLE_TIMESTAMP_CODE_OTHER = -102;

    /**
     * Builds one DbFieldInfo per result-set column, in column order, for the given table. Each
     * column's name fills name, description and alias. Its SQL code and signedness pick the
     * ValueType, and its display size with the binary flag gives the byte size. table must be
     * non-null because table.getInfo() is called for every column, and a metadata failure reaches
     * the caller as the thrown Exception.
     */
    public static List<DbFieldInfo> GetFields(CrystalResultSet resultSet, ITable table) throws Exception {

		// A null result set, null metadata and a zero column count all yield null rather than an
		// empty list, so callers must test for null.
		if(resultSet == null) return null;
		CrystalResultSetMetaData meta = resultSet.getMetaData();
        if ( meta == null ) return null;

		int nFields = meta.getColumnCount();
        if ( nFields == 0 ) return null;

        List<DbFieldInfo> list = new ArrayList<DbFieldInfo>();
        // JDBC column indexes are 1-based, so the loop runs from 1 through nFields inclusive.
        for (int i=1; i <= nFields; i++) {
            DbFieldInfo fieldDescriptor = new DbFieldInfo(table.getInfo());

            String name = meta.getColumnName(i);
            // FieldName
            fieldDescriptor.m_Name = name;
            fieldDescriptor.m_Description = name;
            fieldDescriptor.m_Alias = name;
            int nSQLDataType = meta.getColumnType(i);
            // Signedness from the metadata only matters for the integer codes: an unsigned INTEGER
            // column becomes int32u and a signed one becomes int32s.
            ValueType crValueType = GetBestValueTypeForSQLType(nSQLDataType, meta.isSigned(i));
            // FieldValueType
            fieldDescriptor.dataType = crValueType;
            // The display size is only used for string types. Example: VARCHAR with display size
            // 50 maps to string and gets (50 + 1) * 2 = 102 bytes. BINARY with display size 50 is
            // first doubled to 100 and gets 202.
            fieldDescriptor.fieldSize = GetNBytesInField(crValueType, meta.getColumnDisplaySize(i),
						                              IsBinarySQLType(nSQLDataType));
            // The value 2 marks string fields, the same value GetParameters gives string
            // parameters; every other type gets 0 here.
            if (crValueType == ValueType.string) {
				fieldDescriptor.m_Attributes = 2;
			} else {
				fieldDescriptor.m_Attributes = 0;
			}
            fieldDescriptor.fieldKind = FieldKind.database;
            fieldDescriptor.m_Type = FieldType.Normal;
            fieldDescriptor.m_Precision = 0;
            fieldDescriptor.table = table.getInfo();
            list.add(fieldDescriptor);
        }

        return list;
    }

    /**
     * Builds one FieldInfo per column for the given driver. Unlike GetFields, zero columns give an
     * empty list, and metaData and driverType must be non-null. JDBUtils.FillInFieldInfo fills
     * type, size and scale from the reported SQL code, type name, scale and display size, and then
     * name, kind and type are set here. SQLException from the metadata passes to the caller.
     */
    public static List<FieldInfo> GetFieldsFromResultSetMetaData(CrystalResultSetMetaData metaData, 
            ServerDriverType driverType) throws SQLException {

        ArrayList<FieldInfo> list = new ArrayList<FieldInfo>();

        int nFields = metaData.getColumnCount();
        for (int i = 1; i <= nFields; i++) {
            String name = metaData.getColumnName(i);
            // For HANA the column label replaces the name, the same choice bindToField makes when
            // matching by name, so fields named here are found there.
            if (driverType.isHana()){
                name = metaData.getColumnLabel(i);             
			}
            
            int sqlType = metaData.getColumnType(i);
            String typeName = metaData.getColumnTypeName(i);
            int displaySize = metaData.getColumnDisplaySize(i);
            int scale = metaData.getScale(i);

            // Any Oracle type name containing INTERVAL, in any case, gets display size 64 whatever
            // the driver reported. For Oracle the type name must be non-null.
            if (driverType.isOracle() && typeName.toUpperCase().indexOf("INTERVAL") >= 0) {
                displaySize = 64;
            }

            FieldInfo fi = new FieldInfo();
            // Called before the name and description assignments below, so those assignments
            // decide the final values of those fields.
            JDBUtils.FillInFieldInfo(fi, driverType, sqlType, typeName, scale, displaySize);

            // Alias, description and properties are cleared to null, unlike GetFields, which
            // copies the name into alias and description.
            fi.m_Alias = null;
            fi.m_Name = name;
            fi.m_Description = null;
            fi.m_Type = FieldType.Normal;
            fi.m_Properties = null;
            fi.fieldKind = FieldKind.database;

            list.add(fi);
        }

        return list;
    }

    /**
     * Gets the default data type for values from a given SQL 
     * type. Type names containing "UNSIGNED" are treated as unsigned.
     */
    public static ValueType GetBestValueTypeForSQLType(int iSQLDataType, String sqlTypeName) {
        boolean unsigned = false;
        // The match is a substring test that ignores case, so "INT UNSIGNED" or "bigint unsigned"
        // counts as unsigned, and an INTEGER code then maps to int32u. A null type name counts as
        // signed.
        if (sqlTypeName != null && sqlTypeName.toUpperCase().indexOf("UNSIGNED") >= 0){
            unsigned = true;
        }

        return GetBestValueTypeForSQLType(iSQLDataType, !unsigned);
    }

    /**
     * Gets the default data type for values from a given SQL 
     * type.
     */
    public static ValueType GetBestValueTypeForSQLType(int iSQLDataType, boolean bIsSigned) {

        // Every case below overwrites this; only the default branch leaves it unknown.
        ValueType crValueType = ValueType.unknown;

        // Several codes share a result. NUMERIC, DOUBLE, FLOAT and REAL map to number, while
        // DECIMAL alone maps to decimal. Binary, NULL and object-like codes all map to string.
        // ExtendedSQLTypes.ORACLE_BFILE, which is outside java.sql.Types, maps to blob.
        switch (iSQLDataType) {
        case ExtendedSQLTypes.ORACLE_BFILE:
            crValueType = ValueType.blob;
            break;
        case java.sql.Types.NUMERIC:
            crValueType = ValueType.number;
            break;
        case java.sql.Types.DECIMAL:
            crValueType = ValueType.decimal;
            break;
        case java.sql.Types.DOUBLE:
        case java.sql.Types.FLOAT:
        case java.sql.Types.REAL:
            crValueType = ValueType.number;
            break;
        case java.sql.Types.INTEGER:
            // Only the four integer codes consult bIsSigned, which picks between the signed and
            // unsigned variant of the same width.
            if (bIsSigned) {
                crValueType = ValueType.int32s;
            } else {
                crValueType = ValueType.int32u;
            }
            break;
        case java.sql.Types.SMALLINT:
            if (bIsSigned) {
                crValueType = ValueType.int16s;
            } else {
                crValueType = ValueType.int16u;
            }
            break;
        case java.sql.Types.TINYINT:
            if (bIsSigned) {
                crValueType = ValueType.int8s;
            } else {
                crValueType = ValueType.int8u;
            }
            break;
        case java.sql.Types.BIGINT:
            if (bIsSigned) {
                crValueType = ValueType.int64s;
            } else {
                crValueType = ValueType.int64u;
            }
            break;
        case java.sql.Types.BIT:
        case java.sql.Types.BOOLEAN:
            crValueType = ValueType.bool;
            break;

        // Fixed and variable binary columns map to string here. IsBinarySQLType then makes
        // GetNBytesInField double their character count when sizing them.
        case java.sql.Types.NULL:
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.NVARCHAR:
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
            crValueType = ValueType.string;
            break;
        // Long character data and CLOB map to memo, and LONGVARBINARY, BLOB and ORACLE_BFILE map
        // to blob. GetNBytesInField sizes both memo and blob as Integer.MAX_VALUE.
        case java.sql.Types.LONGVARCHAR:
            crValueType = ValueType.memo;
            break;
        case java.sql.Types.DATE:
            crValueType = ValueType.date;
            break;
        case java.sql.Types.TIME:
            crValueType = ValueType.time;
            break;
        case java.sql.Types.TIMESTAMP:
            crValueType = ValueType.dateTime;
            break;
        case java.sql.Types.LONGVARBINARY:
            crValueType = ValueType.blob;
            break;
        case java.sql.Types.CLOB:
            crValueType = ValueType.memo;
            break;
        case java.sql.Types.BLOB:   // Java SQL Type 2004
            crValueType = ValueType.blob;
            break;
        case java.sql.Types.OTHER:
        case java.sql.Types.JAVA_OBJECT:
        case java.sql.Types.DISTINCT:
        case java.sql.Types.STRUCT:
        case java.sql.Types.ARRAY:
        case java.sql.Types.REF:
            crValueType = ValueType.string;
            break;
        // Any code not listed, such as NCHAR or SQLXML, calls CrystalAssert.ASSERT(false) and then
        // returns unknown.
        default:
            CrystalAssert.ASSERT(false);
            crValueType = ValueType.unknown;
        }
        return crValueType;
    }

    /**
     * The following is a general routine that returns if a SQL Type is binary
     */
    public static boolean IsBinarySQLType(int iSQLDataType) {
        // Only these four codes count as binary. GetFields and GetParameters pass the result to
        // GetNBytesInField, where it matters only for codes that map to string, which here are
        // BINARY and VARBINARY.
        switch (iSQLDataType) {
        case java.sql.Types.BINARY:
        case java.sql.Types.BLOB:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns the storage size in bytes for a value type by switching on ValueType.value(). Every
     * code except string returns a fixed size and ignores the other two arguments. Memo and blob
     * return Integer.MAX_VALUE. Codes with no case, such as 12 or anything above 18, call the
     * assertion and return 0.
     */
    public static int GetNBytesInField(ValueType vt, int nCharsInField, boolean bIsBinarySQLType) {
        switch (vt.value()) {
        case 0:
            return 1;
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 2;
        case 4:
            return 4;
        case 5:
            return 4;
        case 6:
            return 8;
        case 7:     // currency
            return 8;
        case 8:     // bool
            return 2;
        case 9:     // date
            return 4;
        case 10:    // time
            return 4;
        case 11:    // string
            {
                if (bIsBinarySQLType){
                    // Binary columns are doubled before the cap test. A binary column of display
                    // size 40000 becomes 80000 and is capped; a character column of 40000 is not.
                    nCharsInField = nCharsInField * 2;
                }
                // Zero and anything from 0xffff (65535) up are treated alike and get 0xffff * 2 =
                // 131070 bytes.
                if (nCharsInField == 0 || nCharsInField >= 0xffff) {
                    return 0xffff * 2;
                } else {
                    // Otherwise each character takes two bytes, plus one extra character. Ten
                    // characters give (10 + 1) * 2 = 22 bytes. The largest uncapped count, 65534,
                    // gives 131070, the same as the cap.
                    return (nCharsInField + 1) * 2;
                }
            }
        case 13:    // memo
            return Integer.MAX_VALUE;
        case 14:    // blob
            return Integer.MAX_VALUE;
        case 15:    // dateTime
            return 8;
        case 16:
            return 8;
        case 17:
            return 8;
        case 18:
            return 8;
        default:
            {
                CrystalAssert.ASSERT(false);
                return 0;
            }
        }
    }

    /**
     * Maps a value type code back to a java.sql.Types code. The mapping is many-to-one, so it is
     * not the exact inverse of GetBestValueTypeForSQLType: codes 6, 7 and 16 all give NUMERIC, 17
     * and 18 give BIGINT, and a VARCHAR column's string type comes back as CHAR. It is the only
     * instance method here, and unlisted codes assert and give OTHER.
     */
    protected int toSqlType(ValueType crValueType) {
        switch (crValueType.value()) {
            case 0:
            case 1:
                return java.sql.Types.TINYINT;
            case 2:
            case 3:
                return java.sql.Types.SMALLINT;
            case 4:
            case 5:
                return java.sql.Types.INTEGER;
            case 6:
            case 7:
            case 16:
                return java.sql.Types.NUMERIC;
            case 8:
                return java.sql.Types.BOOLEAN;
            case 9:
                return java.sql.Types.DATE;
            case 10:
                return java.sql.Types.TIME;
            case 11:
                return java.sql.Types.CHAR;
            case 13:
                return java.sql.Types.CLOB;
            case 14:
                return java.sql.Types.BLOB;
            case 15:
                return java.sql.Types.TIMESTAMP;
            case 17:
            case 18:
                return java.sql.Types.BIGINT;
            default:
                CrystalAssert.ASSERT(false);
                return java.sql.Types.OTHER;
        }
    }

    /**
     * Holds the code for Oracle BFILE columns, which java.sql.Types lacks. As a compile-time
     * constant it can serve as a case label in GetBestValueTypeForSQLType and readColumnValue.
     */
    class ExtendedSQLTypes {
        public final static int ORACLE_BFILE = -13;
    }

    /**
     * Builds parameter descriptions for the given Java parameter types.
     */
    public static List<ParameterInfo> GetParameters(Class<?>[] paramTypes)
    {
        // A null or empty array yields null rather than an empty list. Parameters are named
        // Parameter1, Parameter2 and so on, using the array index plus one.
        if (paramTypes != null && paramTypes.length != 0) {
            List<ParameterInfo> parameters = new ArrayList<ParameterInfo>();
            for (int i = 0; i < paramTypes.length; i++) {
                ParameterInfo paramInfo = new ParameterInfo();
                Class<?> paramType = paramTypes[i];
                String name = "Parameter" + Integer.toString(i + 1);
                paramInfo.m_Name = name;
                paramInfo.m_Alias = name;
                paramInfo.m_Description = name;
                // Class.getName gives "int" for the primitive and "java.lang.Integer" for its
                // wrapper, and both map alike. Any unlisted class yields 0, which is
                // java.sql.Types.NULL, so it becomes a string parameter.
                int nSQLDataType = GetJavaSQLType(paramType.getName());
                boolean isPrimitive = paramType.isPrimitive();
                // Parameters are always treated as signed, so an int parameter maps to int32s.
                ValueType crValueType = GetBestValueTypeForSQLType(nSQLDataType, true);
                paramInfo.dataType = crValueType;
                // A width of 255 characters is assumed. For a string parameter that gives (255 +
                // 1) * 2 = 512 bytes; other types get their fixed size.
                paramInfo.fieldSize = GetNBytesInField(crValueType, 255, IsBinarySQLType(nSQLDataType));
                int attributes = 0;
                // Attribute bits by case: a char parameter, which is a primitive string, gets 2 |
                // 0x10 = 0x12, and a String gets 2 | 4 = 6. A float gets 8, a Float gets 8 | 4 =
                // 12, and an int gets 0. Double maps to DOUBLE rather than FLOAT, so it never gets
                // bit 8.
                if (crValueType == ValueType.string) {
                    attributes = 2;
                    if (isPrimitive) {
                        attributes |= 0x10;
                    }
                } else if (crValueType == ValueType.number && nSQLDataType == java.sql.Types.FLOAT) {
                    attributes |= 8;
                }
                // Only reference types can hold null, so every non-primitive type gets both bit 4
                // and isNullable.
                boolean isNullable = false;
                if (!isPrimitive) {
                    attributes |= 4;
                    isNullable = true;
                }
                paramInfo.m_Attributes = attributes;
                paramInfo.isNullable = isNullable;
                paramInfo.parameterDirection = ParameterDirection.input;
                paramInfo.m_Properties = new HashMap<>();
                // ConvertParameterInfoToArgumentList reads the class name stored under "Java Type"
                // to pick each argument's Java type, so the key must match there.
                paramInfo.m_Properties.put("Java Type", StringValue.fromString(paramType.getName()));
                parameters.add(paramInfo);
            }
            return parameters;
        }
        return null;
    }

    /**
     * Maps a Java type name to a SQL type code; 0 for unsupported types.
     */
    public static int GetJavaSQLType(String strValueType)
    {
        // Matching is exact and case-sensitive against the names Class.getName produces.
        // java.lang.Character is not listed, unlike the primitive char, and gives 0. A null name
        // throws NullPointerException because compareTo is called on it.
        int sqlType = 0;
        if (strValueType.compareTo("int") == 0 || strValueType.compareTo("java.lang.Integer") == 0) {
            sqlType = java.sql.Types.INTEGER;
        }
        else if (strValueType.compareTo("double") == 0 || strValueType.compareTo("java.lang.Double") == 0) {
            sqlType = java.sql.Types.DOUBLE;
        }
        else if (strValueType.compareTo("byte") == 0 || strValueType.compareTo("java.lang.Byte") == 0) {
            sqlType = java.sql.Types.TINYINT;
        }
        else if (strValueType.compareTo("short") == 0 || strValueType.compareTo("java.lang.Short") == 0) {
            sqlType = java.sql.Types.SMALLINT;
        }
        else if (strValueType.compareTo("long") == 0 || strValueType.compareTo("java.lang.Long") == 0) {
            sqlType = java.sql.Types.BIGINT;
        }
        else if (strValueType.compareTo("float") == 0 || strValueType.compareTo("java.lang.Float") == 0) {
            sqlType = java.sql.Types.FLOAT;
        }
        else if (strValueType.compareTo("java.math.BigDecimal") == 0) {
            sqlType = java.sql.Types.DECIMAL;
        }
        else if (strValueType.compareTo("boolean") == 0 || strValueType.compareTo("java.lang.Boolean") == 0) {
            sqlType = java.sql.Types.BOOLEAN;
        }
        else if (strValueType.compareTo("java.sql.Timestamp") == 0) {
            sqlType = java.sql.Types.TIMESTAMP;
        }
        else if (strValueType.compareTo("java.sql.Date") == 0) {
            sqlType = java.sql.Types.DATE;
        }
        else if (strValueType.compareTo("java.sql.Time") == 0) {
            sqlType = java.sql.Types.TIME;
        }
        else if (strValueType.compareTo("java.lang.String") == 0) {
            sqlType = java.sql.Types.VARCHAR;
        }
        else if (strValueType.compareTo("char") == 0) {
            sqlType = java.sql.Types.CHAR;
        }
        return sqlType;
    }

    /**
     * This method converts List of ParameterInfo objects to
     * list of objects, which can be used while opening a recordset.
     */
    public static List<Object> ConvertParameterInfoToArgumentList(List<ParameterInfo> parameterInfos)
    {
            List<Object> arguments = new ArrayList<Object>();
            if (parameterInfos != null && parameterInfos.size() > 0) {
                for (int i = 0; i < parameterInfos.size(); i++) {
                    String javaType = parameterInfos.get(i).m_Properties.get("Java Type").toString();

                    // Strip an s(...) wrapper around the type name
                    if ( javaType != null && javaType.startsWith("s(") && javaType.endsWith(")")){
                        javaType = javaType.substring(2, javaType.length() -1);
                    }					
                    arguments.add(GetRealValue(parameterInfos.get(i).currentValue, javaType));
                }
            }
            return arguments;
    }
    
    /**
     * This method gets a value and converts it to corresponding data type
	* depending on the type parameter
     */
    public static Object GetRealValue(CrystalValue crvalue, String strValueType)
    {
        // Converts a Crystal value to the Java object named by strValueType, using the names
        // GetJavaSQLType accepts. A numeric value is read through NumberValue. Any other value is
        // cast to the class the type name implies, which throws ClassCastException if the two
        // disagree. A combination with no matching name returns null, and a null crvalue throws
        // NullPointerException.
        Object newValue = null;
        // A numeric value asked for as "java.lang.String" falls through every test and returns
        // null, and so does a non-numeric value asked for as "int".
        if (crvalue.getValueType().isNumeric()) {
            NumberValue numVal = ((NumberValue)crvalue);
            if (strValueType.compareTo("int") == 0 || strValueType.compareTo("java.lang.Integer") == 0){
                newValue = new Integer(numVal.getInt());
            }
            else if (strValueType.compareTo("double") == 0 || strValueType.compareTo("java.lang.Double") == 0){
                newValue = new Double(numVal.getDouble());
            }
            else if (strValueType.compareTo("byte") == 0 || strValueType.compareTo("java.lang.Byte") == 0) {
                // Narrowing through int wraps around: 300 gives byte 44, and for short, 70000
                // gives 4464.
                Integer intVal = new Integer(numVal.getInt());
                newValue = new Byte(intVal.byteValue());
            }	
            else if (strValueType.compareTo("short") == 0 || strValueType.compareTo("java.lang.Short") == 0) {
                Integer intVal = new Integer(numVal.getInt());
                newValue = new Short(intVal.shortValue());
            }	
            else if (strValueType.compareTo("long") == 0 || strValueType.compareTo("java.lang.Long") == 0) {
                newValue = new Long(numVal.getLong());			
            }	
            else if (strValueType.compareTo("float") == 0 || strValueType.compareTo("java.lang.Float") == 0) {
                // The double is narrowed to float and may lose precision.
                newValue = new Float(numVal.getDouble());			
            }	
            else if (strValueType.compareTo("java.math.BigDecimal") == 0) {
                // BigDecimal.valueOf goes through the double's canonical string, so 0.1 becomes
                // exactly 0.1 rather than its binary expansion.
                newValue = BigDecimal.valueOf(numVal.getDouble());			
            }	
        }
        else {
            // Boolean
            if (strValueType.compareTo("boolean") == 0 || strValueType.compareTo("java.lang.Boolean") == 0) {
                BooleanValue boolVal = ((BooleanValue)crvalue);
                newValue = new Boolean(boolVal.getBoolean());
            }
            // Timestamp 
            else if (strValueType.compareTo("java.sql.Timestamp") == 0) {
                DateTimeValue dateTimeVal = ((DateTimeValue)crvalue);
                // The milliseconds are the date at local midnight plus the time of day, so the
                // Timestamp is built in the JVM's default time zone and keeps only millisecond
                // precision.
                newValue = new Timestamp(CrystalDateTimeInMilliseconds(dateTimeVal));
            }
            // Date
            else if (strValueType.compareTo("java.sql.Date") == 0) {
                DateValue dateVal = ((DateValue)crvalue);			
                newValue = new Date(CrystalDateInMilliseconds(dateVal));
            }				
            // Time 
            else if (strValueType.compareTo("java.sql.Time") == 0) {
                TimeValue timeVal = ((TimeValue)crvalue);
                newValue = new Time(CrystalTimeInMilliseconds(timeVal));
            }		
            // String
            else if (strValueType.compareTo("java.lang.String") == 0) {
                StringValue strVal = ((StringValue)crvalue);			
                newValue = new String(strVal.getString());
            }
            // Char
            else if (strValueType.compareTo("char") == 0) {
                StringValue strVal = ((StringValue)crvalue);			
                // Only the first character is kept, and an empty string throws
                // StringIndexOutOfBoundsException.
                newValue = new Character(strVal.getString().charAt(0));
            }	
        }
        return newValue;
    }

    /**
     * Builds local midnight of the given day in the JVM's default time zone. clear() zeroes every
     * field first, so no part of the current time of day leaks in. The month is reduced by one
     * because Calendar months are zero-based, so month 3 is passed as 2.
     */
    public static long CrystalDateInMilliseconds(DateValue value) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(value.getYear(), value.getMonth() - 1, value.getDay());
        return cal.getTimeInMillis();
    }
    
    /**
     * Adds the time of day in milliseconds to local midnight; a time of 01:30 adds 5,400,000 ms.
     */
    public static long CrystalDateTimeInMilliseconds(DateTimeValue value)
    {
            DateValue dateVal = value.getDateValue();
            TimeValue timeVal = value.getTimeValue();
            return CrystalDateInMilliseconds(dateVal) + (CrystalTimeInMilliseconds(timeVal));
    }
    
    /**
     * Integer division truncates: 1,999,999 ns gives 1 ms, so anything below a millisecond is
     * dropped.
     */
    public static long CrystalTimeInMilliseconds(TimeValue value){
            return value.getTimeInNs()/ 1000000L;
    }

    /**
     * Adjusts the SQL type reported by a driver to the type that is used
     * for reading the column.
     */
    public static int GetAdjustedSQLDataType(int sqlType, String typeName, int qualifier,
            ServerDriverType driverType) {
        // SQL Server: a BINARY column whose type name is TIMESTAMP is read as VARCHAR. Each
        // floating code moves up one step, REAL to FLOAT and FLOAT to DOUBLE.
        if (driverType.isSQLServer()) {
            if (sqlType == java.sql.Types.BINARY) {
                if (typeName.equalsIgnoreCase("TIMESTAMP")) {
                    return java.sql.Types.VARCHAR;
                }
            } else {
                if (sqlType == java.sql.Types.REAL) {
                    return java.sql.Types.FLOAT;
                }
                if (sqlType == java.sql.Types.FLOAT) {
                    return java.sql.Types.DOUBLE;
                }
            }
        } else if (driverType.isMySQL()) {
            // MySQL BINARY columns: the type name TIMESTAMP becomes VARCHAR and TINYBLOB becomes
            // BLOB. Other BINARY columns keep their code.
            if (sqlType == java.sql.Types.BINARY) {
                if (typeName.equalsIgnoreCase("TIMESTAMP")) {
                    return java.sql.Types.VARCHAR;
                }
                if (typeName.equalsIgnoreCase("TINYBLOB")) {
                    return java.sql.Types.BLOB;
                }
            } else {
                if (sqlType == java.sql.Types.REAL) {
                    return java.sql.Types.FLOAT;
                }
                if (sqlType == java.sql.Types.FLOAT) {
                    return java.sql.Types.DOUBLE;
                }
                // A DATE column whose type name is YEAR is read as NUMERIC; other DATE columns
                // keep their code.
                if (sqlType == java.sql.Types.DATE) {
                    if (typeName.equalsIgnoreCase("YEAR")) {
                        return java.sql.Types.NUMERIC;
                    }
                } else {
                    if (sqlType == java.sql.Types.SMALLINT) {
                        return java.sql.Types.INTEGER;
                    }
                    // INTEGER stays INTEGER only for the type names int, mediumint and mediumint
                    // unsigned. Any other name, such as "int unsigned", is widened to BIGINT,
                    // which can hold the full unsigned 32-bit range.
                    if (sqlType == java.sql.Types.INTEGER) {
                        if (!typeName.equalsIgnoreCase("int") && !typeName.equalsIgnoreCase("mediumint")
                                && !typeName.equalsIgnoreCase("mediumint unsigned")) {
                            return java.sql.Types.BIGINT;
                        }
                        return java.sql.Types.INTEGER;
                    }
                    if (sqlType == java.sql.Types.VARBINARY) {
                        return java.sql.Types.BLOB;
                    }
                    // MySQL BIGINT is rewritten to DOUBLE, while the type name "bigint unsigned"
                    // under OTHER becomes BIGINT.
                    if (sqlType == java.sql.Types.BIGINT) {
                        return java.sql.Types.DOUBLE;
                    }
                    // OTHER columns are resolved only by an exact type name, ignoring case. A name
                    // not listed keeps OTHER.
                    if (sqlType == java.sql.Types.OTHER) {
                        if (typeName.equalsIgnoreCase("float unsigned")) {
                            return java.sql.Types.DOUBLE;
                        }
                        if (typeName.equalsIgnoreCase("double unsigned")) {
                            return java.sql.Types.DOUBLE;
                        }
                        if (typeName.equalsIgnoreCase("longtext")) {
                            return java.sql.Types.LONGVARCHAR;
                        }
                        if (typeName.equalsIgnoreCase("bigint unsigned")) {
                            return java.sql.Types.BIGINT;
                        }
                        if (typeName.equalsIgnoreCase("int unsigned")) {
                            return java.sql.Types.BIGINT;
                        }
                        if (typeName.equalsIgnoreCase("mediumint unsigned")) {
                            return java.sql.Types.INTEGER;
                        }
                        if (typeName.equalsIgnoreCase("smallint unsigned")) {
                            return java.sql.Types.INTEGER;
                        }
                        if (typeName.equalsIgnoreCase("tinyint unsigned")) {
                            return java.sql.Types.TINYINT;
                        }
                        if (typeName.equalsIgnoreCase("decimal unsigned")) {
                            return java.sql.Types.DECIMAL;
                        }
                        if (typeName.equalsIgnoreCase("float unsigned unsigned")) {
                            return java.sql.Types.DOUBLE;
                        }
                        if (typeName.equalsIgnoreCase("double unsigned unsigned")) {
                            return java.sql.Types.DOUBLE;
                        }
                    }
                }
            }
        } else if (driverType.isOracle()) {
            // Oracle: the timestamp codes become TIMESTAMP before anything else is checked.
            if (sqlType == ORACLE_TIMESTAMP_CODE || sqlType == ORACLE_TIMESTAMP_CODE_ALT
                    || sqlType == ORACLE_TIMESTAMP_CODE_OTHER) {
                return java.sql.Types.TIMESTAMP;
            }
            if (sqlType == java.sql.Types.OTHER) {
                if (typeName.equalsIgnoreCase("NCHAR")) {
                    return java.sql.Types.CHAR;
                }
                if (typeName.equalsIgnoreCase("NVARCHAR2")) {
                    return java.sql.Types.VARCHAR;
                }
                if (typeName.equalsIgnoreCase("BLOB")) {
                    return java.sql.Types.BLOB;
                }
                // CLOB matches in any case, but NCLOB matches only in upper case because it is
                // compared with equals.
                if (typeName.equalsIgnoreCase("CLOB") || typeName.equals("NCLOB")) {
                    return java.sql.Types.CLOB;
                }
                if (typeName.equalsIgnoreCase("FLOAT")) {
                    return java.sql.Types.NUMERIC;
                }
                if (typeName.equalsIgnoreCase("ROWID")) {
                    return java.sql.Types.VARCHAR;
                }
                if (typeName.equalsIgnoreCase("UROWID")) {
                    return java.sql.Types.CLOB;
                }
                // A prefix test catches names such as "TIMESTAMP WITH TIME ZONE". The length check
                // keeps substring from throwing on names shorter than nine characters.
                if (typeName.length() >= 9 && typeName.substring(0, 9).equalsIgnoreCase("TIMESTAMP")) {
                    return java.sql.Types.TIMESTAMP;
                }
                if (typeName.equalsIgnoreCase("REF CURSOR")) {
                    return java.sql.Types.REF;
                }
            } else {
                // For standard Oracle codes, DECIMAL becomes NUMERIC, NUMERIC becomes FLOAT and
                // TIMESTAMP becomes DATE. For Oracle, readColumnValue's DATE case reads a full
                // timestamp.
                if (sqlType == java.sql.Types.DECIMAL) {
                    return java.sql.Types.NUMERIC;
                }
                if (sqlType == java.sql.Types.NUMERIC) {
                    return java.sql.Types.FLOAT;
                }
                if (sqlType == java.sql.Types.TIMESTAMP) {
                    return java.sql.Types.DATE;
                }
            }
        } else if (driverType.isIBMDB2()) {
            // When DB2 reports the NULL code, the type names CHAR and TIMESTAMP supply a usable
            // code; any other name keeps NULL.
            if (sqlType == java.sql.Types.NULL && typeName.equalsIgnoreCase("CHAR")) {
                return java.sql.Types.CHAR;
            }
            if (sqlType == java.sql.Types.NULL && typeName.equalsIgnoreCase("TIMESTAMP")) {
                return java.sql.Types.TIMESTAMP;
            }
        } else if (driverType.isInformix()) {
            // Informix uses the same float step-up as SQL Server and the same SMALLINT and BIGINT
            // rules as MySQL, but its INTEGER test accepts int and integer.
            if (sqlType == java.sql.Types.REAL) {
                return java.sql.Types.FLOAT;
            }
            if (sqlType == java.sql.Types.FLOAT) {
                return java.sql.Types.DOUBLE;
            }
            if (sqlType == java.sql.Types.SMALLINT) {
                return java.sql.Types.INTEGER;
            }
            if (sqlType == java.sql.Types.INTEGER) {
                if (!typeName.equalsIgnoreCase("int") && !typeName.equalsIgnoreCase("integer")) {
                    return java.sql.Types.BIGINT;
                }
                return java.sql.Types.INTEGER;
            }
            if (sqlType == java.sql.Types.BIGINT) {
                return java.sql.Types.DOUBLE;
            }
            // TIMESTAMP is narrowed by qualifier: the time qualifier gives TIME and the date
            // qualifier gives DATE. Any other qualifier keeps TIMESTAMP.
            if (sqlType == java.sql.Types.TIMESTAMP) {
                if (qualifier == INFORMIX_TIME_QUALIFIER) {
                    return java.sql.Types.TIME;
                }
                if (qualifier == INFORMIX_DATE_QUALIFIER) {
                    return java.sql.Types.DATE;
                }
            }
        } else if (driverType.isNetezza()) {
            // Netezza matches on type name alone, whatever code was reported.
            if (typeName.equalsIgnoreCase("NVARCHAR")) {
                return java.sql.Types.VARCHAR;
            }
            if (typeName.equalsIgnoreCase("NCHAR")) {
                return java.sql.Types.CHAR;
            }
        } else if (driverType == ServerDriverType.UNKNOWN && typeName.equalsIgnoreCase("UNIVARCHAR")) {
            // A UNIVARCHAR name is read as VARCHAR only when the driver type is UNKNOWN.
            return java.sql.Types.VARCHAR;
        }
        return sqlType;
    }

    /**
     * Finds a column and wraps its index, SQL code, type name and display size, with the driver
     * and bind type, in an RSBindingHandle for readColumnValue. By name it returns the matching
     * column whose 0-based count equals bindingInfo.occurrence, or null if there are not that many
     * matches. By ordinal it uses fieldOrdinal directly as the 1-based JDBC index. SQLException
     * becomes DBException.
     */
    public static Object bindToField(ServerDriverType driverType,
            CrystalResultSet resultSet,
            FieldBindingInfo bindingInfo) throws DBException {
        
        try {

            CrystalResultSetMetaData meta = resultSet.getMetaData();
            int nCol;
            if (bindingInfo.bindByName) {
                final int nFields = meta.getColumnCount();
                int occurrence = 0;
                for (int i = 1; i <= nFields; i++) {
                    String columnName = meta.getColumnName(i);
                    
                    // HANA matches on the column label, the same way
                    // GetFieldsFromResultSetMetaData names its fields.
                    if (driverType.isHana()){
                        columnName = meta.getColumnLabel(i);
                    }
                    
                    boolean nameMatchFound;
                    if (bindingInfo.caseSensitive) {
                        nameMatchFound = columnName.equals(bindingInfo.fieldName);
                    } else {
                        nameMatchFound = columnName.equalsIgnoreCase(bindingInfo.fieldName);
                    }
                    if (nameMatchFound) {
                        // Example: with columns ID, NAME, ID and occurrence 1, the first ID raises
                        // the counter to 1 and the second ID, column 3, is returned. Occurrence 0
                        // would return column 1.
                        if (occurrence == bindingInfo.occurrence) {
                            nCol = i; // the requested matching occurrence was found
                            return new RSBindingHandle(nCol, meta.getColumnType(nCol),
                                    meta.getColumnTypeName(nCol),
                                    meta.getColumnDisplaySize(nCol), driverType, bindingInfo.bindType);
                        }

                        // otherwise increase match occurrence...
                        occurrence++;
                    }
                }
                // Reached when fewer than occurrence + 1 columns match, including when the result
                // set has no columns.
                return null;
            } else {
                // No range check is made here; the ordinal goes straight to the metadata calls.
                nCol = bindingInfo.fieldOrdinal;
                return new RSBindingHandle(nCol, meta.getColumnType(nCol),
                        meta.getColumnTypeName(nCol),
                        meta.getColumnDisplaySize(nCol), driverType, bindingInfo.bindType);
            }
        } catch (SQLException e) {
            // Metadata failures are wrapped in DBException with the UnexpectedJDBInterfaceError
            // message key, and the SQLException is kept as the cause.
            throw new DBException("RCICRC99999999", "",
                    JDBInterfaceResources.getFactory(), "UnexpectedJDBInterfaceError", e);
        }
    }

    /**
     * Reads the current row's value for one bound column and returns it as a CrystalValue, or null
     * for SQL NULL. The handle's sqlType selects the JDBC getter and conversion. Its valueType
     * decides the unsigned corrections and the final coercion of formula values. Most cases check
     * wasNull right after their getter, because primitive getters report NULL only that way.
     * SQLException becomes DBException, while stream read failures return null.
     */
    public static CrystalValue readColumnValue(ServerDriverType serverDriverType,
            CrystalResultSet resultSet,
            Object bindingHandle) throws DBException {
        try {

            // bindingHandle must be the RSBindingHandle returned by bindToField. Its sqlType and
            // valueType choose the read path.
            RSBindingHandle rsb = (RSBindingHandle) bindingHandle;
            int nCol = rsb.columnIndex;
            CrystalValue retCrystalValue = null;

            switch (rsb.sqlType) {
                
                case java.sql.Types.FLOAT:   // Java SQL Type: 6
                case java.sql.Types.REAL:    // Java SQL Type: 7
                case java.sql.Types.DOUBLE:	// Java SQL Type: 8
                {
                    double doubleValue = resultSet.getDouble(nCol);
                    if (resultSet.wasNull()) {
                        return null;
                    }
                    // Values whose hundredfold overflows a double are clamped to plus or minus
                    // Double.MAX_VALUE through fromScaledDouble; for example, 1e307 * 100 is
                    // infinite. Infinities take the same path. Other values, NaN included, go
                    // through fromDouble.
                    if(Double.isInfinite(doubleValue * 100)) {
                        if (doubleValue > 0)
                            retCrystalValue = NumberValue.fromScaledDouble(Double.MAX_VALUE);
                        else
                            retCrystalValue = NumberValue.fromScaledDouble(-Double.MAX_VALUE);
                    }
                    else
                        retCrystalValue = NumberValue.fromDouble(doubleValue);
                    break;
                }
                case java.sql.Types.BIT:       // Java SQL Type: -7
                case java.sql.Types.BOOLEAN:
                {
                    boolean bVal = resultSet.getBoolean(nCol);
                    if (resultSet.wasNull()) {
                        return null;
                    }
                    retCrystalValue = BooleanValue.fromBoolean(bVal);
                    break;
                }
                case java.sql.Types.BIGINT:    // Java SQL Type: -5
                {
                    // Signedness is read from the metadata on every call. The handle's valueType
                    // separately says whether the column holds unsigned data.
                    boolean isSigned = resultSet.getMetaData().isSigned(nCol);
                    if (isSigned) {
                        long longValue = resultSet.getLong(nCol);
                        if (resultSet.wasNull()) {
                            return null;
                        }
                        // We have a problem if the cast from unsigned to signed causes a negative value.					
                        if ((rsb.valueType == ValueType.int64u) && (longValue < 0)) {	// Yes, a problem!
                            // Need to get the pseudo signed long value.								
                            double dVal = longValue + 18446744073709551616.0;
                            // A negative long read under int64u is reinterpreted by adding 2^64.
                            // For example, -1 becomes 18446744073709551615, held as a double and
                            // so rounded to 1.8446744073709552e19.
                            retCrystalValue = NumberValue.fromDouble(dVal);
                        } else {
                            retCrystalValue = NumberValue.fromLong(longValue);
                        }
                    } else {
                        // For a column the metadata reports as unsigned, the value is read as a
                        // double from the start. A negative result under int64u is shifted by 2^64
                        // in the same way.
                        double dVal = resultSet.getDouble(nCol);
                        if (resultSet.wasNull()) {
                            return null;
                        }
                        if ((rsb.valueType == ValueType.int64u) && (dVal < 0)) {	// Yes, a problem!
                            dVal = dVal + 18446744073709551616.0;
                        }
                        retCrystalValue = NumberValue.fromDouble(dVal);
                    }															
                    break;
                }
                    case java.sql.Types.SMALLINT:  // Java SQL Type: 5
                    {
                        // Signed columns use getShort and unsigned ones getLong, so values up to
                        // 65535 arrive whole. A negative value under int16u is masked to 16 bits,
                        // so -1 becomes 65535.
                        boolean isSigned = resultSet.getMetaData().isSigned(nCol);
                        long shShortVal = 0;
                        if (isSigned) {
                            shShortVal = resultSet.getShort(nCol);
                        } else {
                            shShortVal = resultSet.getLong(nCol);
                        }
                        if (resultSet.wasNull()) {
                            return null;
                        }
                        if ((rsb.valueType == ValueType.int16u) && (shShortVal < 0)) {	// Yes, a problem!									
                            shShortVal = shShortVal & 0x0000ffff;
                        }
                        retCrystalValue = NumberValue.fromLong(shShortVal);
                        break;						
                    }
                case java.sql.Types.INTEGER:   // Java SQL Type: 4
                {
                    // The value is read as a long so unsigned 32-bit values fit. A negative value
                    // under int32u is masked to 32 bits, so -1 becomes 4294967295.
                    long intValue = resultSet.getLong(nCol);
                    if (resultSet.wasNull()) {
                        return null;
                    }
                    if ((rsb.valueType == ValueType.int32u) && (intValue < 0)) {	// Yes, a problem!										
                        intValue = intValue & 0x00000000ffffffffL;										
                    }	
                    retCrystalValue = NumberValue.fromLong(intValue);
                    break;
                }
                case java.sql.Types.TINYINT:   // Java SQL Type: -6
                {
                    // A negative value under int8u is masked to 8 bits, so -56 becomes 200.
                    long shShortValue = resultSet.getShort(nCol);
                    if (resultSet.wasNull()) {
                        return null;
                    }

                    // We have a problem if the cast from unsigned to signed causes a negative value.					
                    if ((rsb.valueType == ValueType.int8u) && (shShortValue < 0)) {	// Yes, a problem!										
                        shShortValue = shShortValue & 0x00ff;																		
                    }
                    retCrystalValue = NumberValue.fromLong(shShortValue);
                    break;
                }
                case java.sql.Types.NUMERIC:    // Java SQL Type: 2
                case java.sql.Types.DECIMAL:    // Java SQL Type: 3
                {							
                	
                    CrystalResultSetMetaData metaData = resultSet.getMetaData();
                    BigDecimal decVal = resultSet.getBigDecimal(nCol);
                    if (resultSet.wasNull()) {
                        return null;
                    }						
                    // The decimal is shifted two places before conversion, so 12.345 reaches
                    // fromScaledDouble as 1234.5. The BigDecimal is exact, but the double may
                    // round.
                    double dVal = (decVal.movePointRight(2)).doubleValue();
                    retCrystalValue = NumberValue.fromScaledDouble(dVal);                     

                    // Oracle integral columns: shift an extracted current hour by the local time zone offset
                    if (serverDriverType.isOracle() && (metaData.getScale(nCol)==0)) {
                        String columnName = resultSet.getMetaData().getColumnName(nCol);
                        if (columnName.toUpperCase().indexOf("(EXTRACT(HOURFROM(CURRENT_TIMESTAMP)))") != -1) {
                            // Get the timezone we are at
                            Calendar cal = new GregorianCalendar();
                            long millis = cal.getTimeInMillis();
                            TimeZone tz = cal.getTimeZone();
                            int offset = tz.getOffset(millis);
                            // The column is read again with getInt, placed on a fixed day and
                            // shifted by the offset in whole hours. Integer division drops
                            // fractions, so an offset of 5.5 hours (19,800,000 ms) adds 5, and an
                            // hour of 22 then wraps to 3.
                            GregorianCalendar gc = new GregorianCalendar(2003, 0, 1,
                                                                         resultSet.getInt(nCol), 0);
                                                                         gc.add(Calendar.HOUR_OF_DAY, offset/3600000);
                            retCrystalValue = NumberValue.fromLong(gc.get(Calendar.HOUR_OF_DAY));
                        }
                        break;
                    }
                    // The type names MONEY and SMALLMONEY turn the same scaled double into a
                    // CurrencyValue instead of a NumberValue.
                    if (metaData.getColumnTypeName(nCol).equalsIgnoreCase("MONEY") ||
                        metaData.getColumnTypeName(nCol).equalsIgnoreCase("SMALLMONEY")) {
                                retCrystalValue = CurrencyValue.fromScaledDouble(dVal);
                    }
                    break;
                }
                case java.sql.Types.CHAR:      // Java SQL Types: 1
                case java.sql.Types.VARCHAR:    // Java SQL Types: 12
                {
                    String finalString = resultSet.getString(nCol);
                    if (resultSet.wasNull()) {
                        return null;																
                    }
                    // For MySQL, a string is trimmed only when the column's display size exceeds
                    // 0xffff and the value is shorter than 0xffff characters. Everywhere else the
                    // text is kept as read.
                    if (serverDriverType.isMySQL()) {
                        CrystalResultSetMetaData metaData = resultSet.getMetaData();
                        // trim blanks from strings of very wide MySQL columns
                        if ((metaData.getColumnDisplaySize(nCol) > 0xffff) && (finalString.length() < 0xffff))
                            finalString = finalString.trim();
                    }					    
                    retCrystalValue = StringValue.fromString(finalString);
                    break;
                }
                    case java.sql.Types.DATE:
                    {
                        // Oracle DATE values are read with getTimestamp and become a
                        // DateTimeValue, which keeps the time of day. Other drivers produce a
                        // DateValue.
                        if (serverDriverType.isOracle()) {
                            // Oracle: read the value as a timestamp
                            Timestamp timeStampValue = resultSet.getTimestamp(nCol);
                            if (!resultSet.wasNull() && timeStampValue != null) {
                                Calendar calendar = new GregorianCalendar();
                                calendar.setTime(timeStampValue);
                                long millis = timeStampValue.getTime();
                                
                                String columnName = resultSet.getMetaData().getColumnName(nCol);
                                // Only a column whose upper-cased name contains "((CURRENT_DATE))"
                                // is shifted by the local offset, for example by 7,200,000 ms in a
                                // zone two hours ahead of UTC.
                                if (columnName.toUpperCase().indexOf("((CURRENT_DATE))") != -1) {
                                    // Shift the value by the local time zone offset
                                    long millisNow = calendar.getTimeInMillis();
                                    TimeZone tz = calendar.getTimeZone();
                                    int offset = tz.getOffset(millisNow);
                                    millis += offset;
                                }
                                calendar.setTimeInMillis(millis);
                                
                                // Nanoseconds come from the Timestamp itself, because the Calendar
                                // keeps only milliseconds.
                                int nanos = timeStampValue.getNanos();
                                DateValue dateValue = DateValue.fromCalendar(calendar);
                                TimeValue timeValue = TimeValue.fromHMSN(calendar.get(Calendar.HOUR_OF_DAY),
                                                                         calendar.get(Calendar.MINUTE),
                                                                         calendar.get(Calendar.SECOND),
                                                                         nanos);
                                retCrystalValue = DateTimeValue.fromDateAndTimeValues(dateValue, timeValue);
                                break;
                            }
                            return null;
                        } else {
                            // The date is placed in a Calendar in the JVM's default time zone
                            // before the DateValue is built from it.
                            java.sql.Date date = resultSet.getDate(nCol);
                            if (!resultSet.wasNull() && date != null) {								
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                retCrystalValue = DateValue.fromCalendar(cal);
                                break;
                            } 
                            return null;
                        }
                    }
                    case java.sql.Types.TIME:     // Java SQL Type: 92 
                    {
                        // Same pattern as DATE: a NULL or missing value returns null, and
                        // otherwise the time goes through a default-zone Calendar.
                        java.sql.Time time = resultSet.getTime(nCol);
                        if (!resultSet.wasNull() && time != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(time);
                            retCrystalValue = TimeValue.fromCalendar(cal);
                            break;							
                        }
                        return null;																	
                    }
                    case java.sql.Types.TIMESTAMP: // Java SQL Types: 93
                    {
                        java.sql.Timestamp timeStampValue = null;
                        // For Oracle a default-zone Calendar is passed. Under JDBC's getTimestamp
                        // contract, that is the zone used to build the instant when the database
                        // does not store one.
                        if (serverDriverType.isOracle()) {
                            timeStampValue = resultSet.getTimestamp(nCol, Calendar.getInstance());
                        } else {
                            timeStampValue = resultSet.getTimestamp(nCol);
                        }
                        // Same conversion as the Oracle DATE case, without the CURRENT_DATE shift.
                        // The date comes from the Calendar, and the time from its hour, minute and
                        // second plus the Timestamp's nanoseconds.
                        if (!resultSet.wasNull() && timeStampValue != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(timeStampValue);
                            int nanos = timeStampValue.getNanos();
                            DateValue dateValue = DateValue.fromCalendar(calendar);
                            TimeValue timeValue = TimeValue.fromHMSN(calendar.get(Calendar.HOUR_OF_DAY),
                                            											calendar.get(Calendar.MINUTE),
                                            											calendar.get(Calendar.SECOND),
                                            											nanos);
                            retCrystalValue = DateTimeValue.fromDateAndTimeValues(dateValue, timeValue);
                            break;
                        }
                        return null;
                    }
                    case java.sql.Types.BINARY:     // Java SQL Types: -2
                    case java.sql.Types.VARBINARY:  // Java SQL Types: -3
                    {
                        // The binding's value type picks the accessor. wasNull is only
                        // meaningful after a getter has run, so it is checked after the read.
                        if (rsb.valueType == ValueType.string) {
                            retCrystalValue = StringValue.fromString(resultSet.getString(nCol));
                        } else {
                            retCrystalValue = BinaryValue.fromByteArray(resultSet.getBytes(nCol));
                        }
                        if (resultSet.wasNull()) {
                            return null;
                        }
                        break;
                    }

                // Reads the stream in 2048-byte blocks and joins them. A null stream, an empty
                // stream and an IOException all return null, so an empty value is never returned
                // as an empty array.
                case java.sql.Types.LONGVARBINARY:   // Java SQL Types: -4
                {
                    InputStream inputStream = resultSet.getBinaryStream(nCol);
                    if (inputStream == null) {
                        return null;
                    }

                    int BUFFER_SIZE = 2048;
                    int nRead = 0;
                    int nLastRead = 0;
                    Vector<byte[]> vecBuffers = new Vector<byte[]>();
                    try {
                        byte buffer[] = new byte[BUFFER_SIZE];
                        // Each block is filled until full or the stream ends, so only the last is short.
                        nRead = inputStream.readNBytes(buffer, 0, BUFFER_SIZE);
                        while (nRead > 0) {
                            vecBuffers.add(buffer);
                            nLastRead = nRead;
                            buffer = new byte[BUFFER_SIZE];
                        
                            // Read the next block.
                            nRead = inputStream.readNBytes(buffer, 0, BUFFER_SIZE);
                        }
                    } catch(IOException ioException) {
                        return null;
                    }

                    if (vecBuffers.size() == 0) {
                        return null;
                    }

                    // Every block except the last is full, so the total is (blocks - 1) * 2048
                    // plus the last count. For example, 5000 bytes arrive as 2048, 2048 and 904,
                    // giving 2 * 2048 + 904 = 5000.
                    byte bytes[] = new byte[((vecBuffers.size()-1) * BUFFER_SIZE) + nLastRead];
                    int nPosition = 0;
                    for (int i = 0; i < vecBuffers.size()-1; ++i) {
                        System.arraycopy(vecBuffers.elementAt(i), 0, bytes, nPosition,
                                        BUFFER_SIZE);
                        nPosition += BUFFER_SIZE;
                    }

                    System.arraycopy(vecBuffers.elementAt(vecBuffers.size()-1), 0, bytes,
                                        nPosition, nLastRead);
                    retCrystalValue = BinaryValue.fromByteArray(bytes);
                    break;
                }
                case java.sql.Types.LONGVARCHAR:   // Java SQL Types: -1
                {
                    // Drivers other than DB2 are read through the character stream. DB2 falls
                    // through to the ASCII stream below, whose bytes are decoded with the platform
                    // default charset, 2048 at a time.
                    if (!serverDriverType.isIBMDB2()) {
                        try {
                            Reader reader = resultSet.getCharacterStream(nCol);
                            if (reader == null) {
                                return null;
                            }
                            StringBuffer sb = new StringBuffer();
                            char cbuf[] = new char[2048];
                            // read returns -1 at end of stream, and the loop also stops on a count
                            // of 0.
                            for (int nRead = reader.read(cbuf); nRead > 0; nRead = reader.read(cbuf)) {
                                sb.append(new String(cbuf, 0, nRead));
                            }
                            retCrystalValue = StringValue.fromString(sb.toString());
                            break;
                        } catch (IOException e) {
                            return null;
                        }
                    }
                    // Any exception here, not only IOException, yields null instead of
                    // DBException.
                    try {
                        InputStream iStream = resultSet.getAsciiStream(nCol);
                        if (iStream == null) {
                            return null;
                        }
                        StringBuffer sb = new StringBuffer();
                        byte buffer[] = new byte[2048];
                        for (int nRead = iStream.read(buffer); nRead > 0; nRead = iStream.read(buffer)) {
                            sb.append(new String(buffer, 0, nRead));
                        }
                        retCrystalValue = StringValue.fromString(sb.toString());
                        break;
                    } catch (Exception e) {
                        return null;
                    }
                }
                // A NULL-typed column is returned as null without touching the result set.
                case java.sql.Types.NULL:   // Java SQL Types: 0
                    return null;
                case java.sql.Types.CLOB:   // Java SQL Type: 2005
                {
                    java.sql.Clob clob = resultSet.getClob(nCol);
					if (!resultSet.wasNull() && clob != null) {
					  	// The CLOB length in characters is narrowed to int. A length of zero
					  	// returns null, so an empty CLOB reads as null rather than an empty
					  	// string.
					  	int length = (int)clob.length();
					  	if (length <= 0) {
                            return null;
                        }

                        Reader reader;
                        try {
                            reader = clob.getCharacterStream();
                        } catch (Exception e) {
                            // fall back to the ASCII stream
                            try {
                                // This fallback runs only when getCharacterStream throws. The
                                // buffer holds twice the character count in bytes, and only the
                                // bytes actually read are decoded with the default charset.
                                InputStream iStream = clob.getAsciiStream();
                                if (iStream == null) {
                                    return null;
                                }
                                byte bytes[] = new byte[length * 2];
                                int nBytes = iStream.readNBytes(bytes, 0, bytes.length);
                                retCrystalValue = StringValue.fromString(new String(bytes, 0, nBytes));
                                break;
                            } catch (Exception me) {
                                return null;
                            }
                        }
                        if (reader == null) {
                            return null;
                        }
                        // The buffer is sized to the character count from clob.length() and filled
                        // by read calls until it is full or the reader ends.
                        char cstr[] = new char[length];
                        int nTotal = 0;
                        int nRead;
                        try {
                            // A single read may return fewer characters than asked for. The loop
                            // continues until length characters have arrived or read returns 0 or
                            // -1.
                            while (nTotal < length && (nRead = reader.read(cstr, nTotal, length - nTotal)) > 0) {
                                nTotal += nRead;
                            }
                        } catch (IOException e) {
                            return null;
                        }
                        // Only the nTotal characters actually read are used, so a shorter stream
                        // gives a shorter string.
                        retCrystalValue = StringValue.fromString(String.copyValueOf(cstr, 0, nTotal));
                        break;
					}
					return null;
                }
                case java.sql.Types.BLOB:   // Java SQL Type: 2004
                {
                    java.sql.Blob blob = resultSet.getBlob(nCol);								
                    // A null Blob is SQL NULL. The length is narrowed to int, and the bytes are
                    // read until that many have come or the stream ends.
                    if(blob == null) return null;
                    int length = (int)blob.length();
                    byte bytes[] = new byte[length];
                    InputStream inputStream = blob.getBinaryStream();
                    if(inputStream == null) return null;
                    try {
                        inputStream.readNBytes(bytes, 0, length);
                        retCrystalValue = BinaryValue.fromByteArray(bytes);
                        break;							
                    } catch(IOException e) {
                        return null;
                    }
                }
                // Reflection walks up from the runtime class to the first class whose name ends in
                // OracleResultSet and calls its getBFILE. If no such class exists, the walk stops
                // at the top of the hierarchy and getMethod fails. That failure, like any other
                // Throwable including errors, returns null.
                case ExtendedSQLTypes.ORACLE_BFILE:
                {
                    try {
                        // getBFILE is reached through reflection on the Oracle result set class
                        Class<?> resultSetClass = resultSet.getClass();
                        while (resultSetClass.getSuperclass() != null
                                && !resultSetClass.getName().endsWith("OracleResultSet")) {
                            resultSetClass = resultSetClass.getSuperclass();
                        }
                        Object bfile = resultSetClass.getMethod("getBFILE", int.class).invoke(resultSet, nCol);
                        if (bfile == null) {
                            return null;
                        }
                        // The file is opened before its stream is requested. The finally block
                        // closes the stream and the file whether the read succeeded or not.
                        bfile.getClass().getMethod("openFile").invoke(bfile);
                        InputStream inputStream = null;
                        try {
                            inputStream = (InputStream) bfile.getClass().getMethod("getBinaryStream").invoke(bfile);
                            if (inputStream == null) {
                                return null;
                            }
                            // The BFILE length, a Long, is narrowed to int to size the array.
                            byte bytes[] = new byte[((Long) bfile.getClass().getMethod("length").invoke(bfile)).intValue()];
                            inputStream.readNBytes(bytes, 0, bytes.length);
                            retCrystalValue = BinaryValue.fromByteArray(bytes);
                        } finally {
                            // The stream and the file are closed on every way out.
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            bfile.getClass().getMethod("closeFile").invoke(bfile);
                        }
                        break;
                    } catch (Throwable t) {
                        return null;
                    }
                }
                case java.sql.Types.ARRAY:   // Java SQL Type: 2003
                    // PostgreSQL arrays become their toString text, and a NULL one is null. Other
                    // drivers fall through to the getObject read below.
                    if (serverDriverType.isPostgreSQL()) {
                        java.sql.Array array = resultSet.getArray(nCol);
                        if (array == null) {
                            return null;
                        }
                        retCrystalValue = StringValue.fromString(array.toString());
                        break;
                    }
                    // other drivers: read as object
                case java.sql.Types.DATALINK:
                case java.sql.Types.OTHER:
                case java.sql.Types.JAVA_OBJECT:
                case java.sql.Types.DISTINCT:
                case java.sql.Types.STRUCT:
                case java.sql.Types.REF:
                {
                    // These codes, and ARRAY for drivers other than PostgreSQL, become the text of
                    // getObject's toString. A null object returns null.
                    Object objValue = resultSet.getObject(nCol);
                    if (objValue == null) {
                        return null;
                    }
                    retCrystalValue = StringValue.fromString(objValue.toString());
                    break;
                }
                default:            // unsupported type! => map to string
				{
						// Unlisted codes are read as strings. This is the one case where a
						// SQLException returns null instead of becoming a DBException.
						try{
							retCrystalValue = StringValue.fromString(resultSet.getString(nCol));
						}
						catch(SQLException se){
							return null;
						}
						
						if (resultSet.wasNull()) {
							return null;
						}
						
						break;
				}
            }

            // Any built value that is a FormulaValue is coerced to the type that matches the
            // binding's valueType; other values are returned unchanged.
            if (retCrystalValue != null && retCrystalValue instanceof FormulaValue) {
                return coerceFormula((FormulaValue) retCrystalValue, rsb.valueType);
            }
            
            return retCrystalValue;
        } catch (SQLException e) {
            // A SQLException from any getter or metadata call, outside the cases that catch their
            // own, becomes DBException with the cause kept.
            throw new DBException("RCICRC99999999", "",
                                    JDBInterfaceResources.getFactory(), "UnexpectedJDBInterfaceError", e);
        }
    }

    /**
     * Coerces a formula value to the FormulaValueType matching the value type code. Codes 0
     * through 6 and 16 through 18 become number, 7 becomes currency, 8 bool, 9 date, 10 time, 11
     * string and 15 dateTime. Codes 12, 13 and 14, and any other code, are returned unchanged;
     * GetNBytesInField labels 13 and 14 as memo and blob.
     */
    static FormulaValue coerceFormula(FormulaValue aValue, ValueType valueType) {
        switch (valueType.value()) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 16:
        case 17:
        case 18:
            return FormulaValue.coerce(aValue, FormulaValueType.number);
        case 7:
            return FormulaValue.coerce(aValue, FormulaValueType.currency);
        case 8:
            return FormulaValue.coerce(aValue, FormulaValueType.bool);
        case 9:
            return FormulaValue.coerce(aValue, FormulaValueType.date);
        case 10:
            return FormulaValue.coerce(aValue, FormulaValueType.time);
        case 11:
            return FormulaValue.coerce(aValue, FormulaValueType.string);
        case 15:
            return FormulaValue.coerce(aValue, FormulaValueType.dateTime);
        default:
            return aValue;
        }
    }

}

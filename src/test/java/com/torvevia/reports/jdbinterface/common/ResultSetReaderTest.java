/*
 * JUnit tests of ResultSetReader against a fresh in-memory H2 database for each test. They cover
 * describing columns and Java parameters as fields, mapping between SQL types and report value
 * types, adjusting driver-reported SQL types, binding fields to columns by name or ordinal, and
 * reading values from the current row. The helpers run a query and leave its result set on the
 * first row, then bind and read through ResultSetReader, so each read sees that single row. Some
 * tests build RSBindingHandle objects directly to reach SQL types that H2 does not report.
 */
package com.torvevia.reports.jdbinterface.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.crystaldecisions.reports.common.data.CrystalResultSet;
import com.crystaldecisions.reports.common.value.BinaryValue;
import com.crystaldecisions.reports.common.value.BooleanValue;
import com.crystaldecisions.reports.common.value.CrystalValue;
import com.crystaldecisions.reports.common.value.DateTimeValue;
import com.crystaldecisions.reports.common.value.DateValue;
import com.crystaldecisions.reports.common.value.NumberValue;
import com.crystaldecisions.reports.common.value.StringValue;
import com.crystaldecisions.reports.common.value.TimeValue;
import com.crystaldecisions.reports.common.value.ValueType;

import java.io.FilterInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResultSetReaderTest
{
    private Connection connection;

    @BeforeEach
    void open() throws SQLException {
        // An unnamed in-memory URL gives each test its own empty database, which is dropped when
        // close() closes the connection.
        connection = DriverManager.getConnection("jdbc:h2:mem:");
    }

    @AfterEach
    void close() throws SQLException {
        connection.close();
    }

    /** Runs a query with the values as parameters and wraps its result set, on its first row. */
    private CrystalResultSet query(String sql, Object... values) throws SQLException {
        return new CrystalResultSet(execute(sql, values));
    }

    private ResultSet execute(String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        ResultSet resultSet = statement.executeQuery();
        // Moves to the first row without checking the result; every query in these tests yields
        // exactly one row, and the reads that follow depend on being positioned there.
        resultSet.next();
        return resultSet;
    }

    /** Wraps a result set, or a Blob or Clob from it, so that its streams give at most 100 units a read. */
    private static Object shortReads(Object target, Class<?> type) {
        // The proxy forwards every call to the target and only rewraps what comes back: streams
        // are capped at 100 bytes or characters per read, so code that expects one read to fill
        // its buffer would get short data; a 5000-unit value needs at least 50 reads.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            Object result = method.invoke(target, args);
            if (result instanceof InputStream) {
                return new FilterInputStream((InputStream) result) {
                    @Override public int read(byte[] b, int off, int len) throws IOException {
                        return super.read(b, off, Math.min(len, 100));
                    }
                };
            }
            if (result instanceof Reader) {
                return new FilterReader((Reader) result) {
                    @Override public int read(char[] cbuf, int off, int len) throws IOException {
                        return super.read(cbuf, off, Math.min(len, 100));
                    }
                };
            }
            // A Blob or Clob is wrapped again under the method's declared return type, so streams
            // opened from it later are capped too.
            return result instanceof Blob || result instanceof Clob ? shortReads(result, method.getReturnType()) : result;
        });
    }

    /**
     * Binds by name with a number bind type; occurrence picks among columns of the same name,
     * counting from 0.
     */
    private static Object bind(ServerDriverType driverType, CrystalResultSet resultSet, String name,
            boolean caseSensitive, int occurrence) throws DBException {
        FieldBindingInfo bindingInfo = new FieldBindingInfo();
        bindingInfo.bindByName = true;
        bindingInfo.fieldName = name;
        bindingInfo.caseSensitive = caseSensitive;
        bindingInfo.occurrence = occurrence;
        bindingInfo.bindType = ValueType.number;
        return ResultSetReader.bindToField(driverType, resultSet, bindingInfo);
    }

    /** Binds a column by ordinal with the given bind type and reads it. */
    private static CrystalValue read(CrystalResultSet resultSet, int column, ValueType bindType) throws DBException {
        // bindByName stays false, so fieldOrdinal, counted from 1, picks the column.
        FieldBindingInfo bindingInfo = new FieldBindingInfo();
        bindingInfo.fieldOrdinal = column;
        bindingInfo.bindType = bindType;
        Object handle = ResultSetReader.bindToField(ServerDriverType.UNKNOWN, resultSet, bindingInfo);
        // The value comes from the row the result set is on, which query leaves on the first.
        return ResultSetReader.readColumnValue(ServerDriverType.UNKNOWN, resultSet, handle);
    }

    private static int adjust(int sqlType, String typeName, ServerDriverType driverType) {
        // Passes UNUSED_QUALIFIER; only the Informix case below gives a real qualifier.
        return ResultSetReader.GetAdjustedSQLDataType(sqlType, typeName, ResultSetReader.UNUSED_QUALIFIER, driverType);
    }

    // GetFields

    @Test
    void getFieldsDescribesColumnsAsFieldsOfTheTable() throws Exception {
        TableInfo info = new TableInfo();
        // The lambda serves as the ITable, and every returned field points at its TableInfo.
        List<DbFieldInfo> fields = ResultSetReader.GetFields(
                query("SELECT CAST(1 AS INTEGER) ID, CAST('a' AS VARCHAR(10)) NAME"), () -> info);
        DbFieldInfo id = fields.get(0);
        DbFieldInfo name = fields.get(1);
        assertEquals(2, fields.size());
        assertEquals("ID", id.m_Name);
        // INTEGER maps to a 4-byte int32s, and VARCHAR(10) maps to a 22-byte string carrying
        // attribute 2, the mark JDBUtils sets for strings.
        assertEquals(ValueType.int32s, id.dataType);
        assertEquals(4, id.fieldSize);
        assertEquals(0, id.m_Attributes);
        // GetFields fills m_Alias, which GetFieldsFromResultSetMetaData leaves null (see the next
        // test).
        assertEquals("NAME", name.m_Alias);
        assertEquals(ValueType.string, name.dataType);
        assertEquals(22, name.fieldSize);
        assertEquals(2, name.m_Attributes);
        assertEquals(info, name.table);
        // A null result set gives null rather than an empty list.
        assertNull(ResultSetReader.GetFields(null, () -> info));
    }

    // GetFieldsFromResultSetMetaData

    @Test
    void getFieldsFromResultSetMetaDataFillsInTheAdjustedTypes() throws Exception {
        CrystalResultSet resultSet = query("SELECT CAST(1.5 AS DECIMAL(10, 2)) PRICE, CAST('a' AS VARCHAR(10)) NAME");
        List<FieldInfo> fields = ResultSetReader.GetFieldsFromResultSetMetaData(resultSet.getMetaData(),
                ServerDriverType.ORACLE);
        FieldInfo price = fields.get(0);
        FieldInfo name = fields.get(1);
        assertEquals("PRICE", price.m_Name);
        // Oracle DECIMAL is read as NUMERIC, a number
        assertEquals(ValueType.number, price.dataType);
        // NUMERIC maps to an 8-byte number, and the column's scale of 2 lands in m_Precision.
        assertEquals(8, price.fieldSize);
        assertEquals(2, price.m_Precision);
        assertEquals(0, price.m_Attributes);
        assertEquals(ValueType.string, name.dataType);
        assertEquals(22, name.fieldSize);
        assertEquals(2, name.m_Attributes);
        assertNull(name.m_Alias);
        // Without the Oracle rule the same column keeps DECIMAL and maps to decimal.
        assertEquals(ValueType.decimal, ResultSetReader.GetFieldsFromResultSetMetaData(resultSet.getMetaData(),
                ServerDriverType.UNKNOWN).get(0).dataType);
    }

    @Test
    void hanaNamesAndBindsColumnsByLabel() throws Exception {
        // The inner column is named ID but labelled LABEL, so its name and label differ.
        CrystalResultSet resultSet = query("SELECT ID AS LABEL FROM (SELECT 7 AS ID)");
        assertEquals("LABEL", ResultSetReader.GetFieldsFromResultSetMetaData(resultSet.getMetaData(),
                ServerDriverType.HANA).get(0).m_Name);
        // Under HANA, a case-sensitive bind by the label finds the column and reads back 7.
        Object handle = bind(ServerDriverType.HANA, resultSet, "LABEL", true, 0);
        assertEquals(7, ((NumberValue) ResultSetReader.readColumnValue(ServerDriverType.HANA, resultSet, handle)).getLong());
        // Under UNKNOWN the label finds no column and bind gives null.
        assertNull(bind(ServerDriverType.UNKNOWN, resultSet, "LABEL", true, 0));
    }

    // GetBestValueTypeForSQLType, IsBinarySQLType, GetNBytesInField, toSqlType

    @Test
    void mapsSqlTypesToValueTypesSizesAndBack() {
        // The type-name overload picks up unsigned from the name, and a null name gives the signed
        // type.
        assertEquals(ValueType.int32u, ResultSetReader.GetBestValueTypeForSQLType(Types.INTEGER, "integer unsigned"));
        assertEquals(ValueType.int32s, ResultSetReader.GetBestValueTypeForSQLType(Types.INTEGER, (String) null));
        assertEquals(ValueType.int64u, ResultSetReader.GetBestValueTypeForSQLType(Types.BIGINT, false));
        assertEquals(ValueType.blob, ResultSetReader.GetBestValueTypeForSQLType(-13, true));
        assertTrue(ResultSetReader.IsBinarySQLType(Types.VARBINARY));
        assertFalse(ResultSetReader.IsBinarySQLType(Types.VARCHAR));
        // Sizes depend on the display size and the binary flag, while memo fields are given
        // Integer.MAX_VALUE bytes.
        assertEquals(42, ResultSetReader.GetNBytesInField(ValueType.string, 10, true));
        assertEquals(131070, ResultSetReader.GetNBytesInField(ValueType.string, 0, false));
        assertEquals(Integer.MAX_VALUE, ResultSetReader.GetNBytesInField(ValueType.memo, 10, false));
        // toSqlType maps back, turning decimal into NUMERIC and the unsigned 64-bit type into
        // BIGINT.
        assertEquals(Types.NUMERIC, new ResultSetReader().toSqlType(ValueType.decimal));
        assertEquals(Types.BIGINT, new ResultSetReader().toSqlType(ValueType.int64u));
    }

    @Test
    void unmappedCodesFallBackToUnknownAndNoSize() {
        // 9999 matches no SQL type, so it maps to unknown, which has size 0 and maps back to
        // OTHER.
        assertEquals(ValueType.unknown, ResultSetReader.GetBestValueTypeForSQLType(9999, true));
        assertEquals(0, ResultSetReader.GetNBytesInField(ValueType.unknown, 10, false));
        assertEquals(Types.OTHER, new ResultSetReader().toSqlType(ValueType.unknown));
    }

    // GetParameters

    @Test
    void getParametersDescribesJavaParameterTypes() {
        // One ParameterInfo is made per class, named Parameter1 onward in array order.
        List<ParameterInfo> parameters = ResultSetReader.GetParameters(
                new Class<?>[] { String.class, char.class, Float.class, int.class, Character.class });
        ParameterInfo text = parameters.get(0);
        assertEquals("Parameter1", text.m_Name);
        assertEquals(ValueType.string, text.dataType);
        // A String parameter gets a 512-byte string and stores its class name under the Java Type
        // property.
        assertEquals(512, text.fieldSize);
        assertEquals(6, text.m_Attributes);
        assertTrue(text.isNullable);
        assertEquals("java.lang.String", text.m_Properties.get("Java Type").toString());
        assertEquals(18, parameters.get(1).m_Attributes);
        assertEquals(12, parameters.get(2).m_Attributes);
        // Primitive int is not nullable, while the String parameter above is.
        assertEquals(ValueType.int32s, parameters.get(3).dataType);
        assertFalse(parameters.get(3).isNullable);
        // java.lang.Character is not mapped, so it becomes a string
        assertEquals(ValueType.string, parameters.get(4).dataType);
        // An empty class array gives null, not an empty list.
        assertNull(ResultSetReader.GetParameters(new Class<?>[0]));
    }

    // ConvertParameterInfoToArgumentList

    @Test
    void convertsParameterValuesToCallArguments() {
        // Each currentValue is converted to the Java type of the parameter at the same position.
        List<ParameterInfo> parameters = ResultSetReader.GetParameters(new Class<?>[] {
                int.class, String.class, Date.class, Timestamp.class, Time.class, byte.class });
        DateValue march = DateValue.fromCalendar(new GregorianCalendar(2026, Calendar.MARCH, 1));
        parameters.get(0).currentValue = NumberValue.fromLong(7);
        parameters.get(1).currentValue = StringValue.fromString("text");
        parameters.get(2).currentValue = march;
        parameters.get(3).currentValue = DateTimeValue.fromDateAndTimeValues(march, TimeValue.fromHMSN(1, 30, 0, 0));
        parameters.get(4).currentValue = TimeValue.fromHMSN(0, 0, 0, 1500999);
        // 300 does not fit a byte; the expected 44 is its low 8 bits, 300 − 256, as a Java byte
        // cast gives.
        parameters.get(5).currentValue = NumberValue.fromLong(300);
        assertEquals(List.of(7, "text", Date.valueOf("2026-03-01"), Timestamp.valueOf("2026-03-01 01:30:00"),
                new Time(1), (byte) 44), ResultSetReader.ConvertParameterInfoToArgumentList(parameters));
    }

    @Test
    void unwrapsTypeNamesAndGivesNullForNumbersWithNoConversion() {
        List<ParameterInfo> parameters = ResultSetReader.GetParameters(new Class<?>[] { String.class, String.class });
        // The Java Type here is wrapped as s(...), and the class name inside the parentheses still
        // lets the string pass through.
        parameters.get(0).m_Properties.put("Java Type", StringValue.fromString("s(java.lang.String)"));
        parameters.get(0).currentValue = StringValue.fromString("text");
        // A number given for a String parameter has no conversion and becomes null; Arrays.asList
        // is needed below because List.of rejects nulls.
        parameters.get(1).currentValue = NumberValue.fromLong(7);
        assertEquals(Arrays.asList("text", null), ResultSetReader.ConvertParameterInfoToArgumentList(parameters));
        // A null list gives an empty argument list, unlike GetParameters, which gives null for
        // empty input.
        assertTrue(ResultSetReader.ConvertParameterInfoToArgumentList(null).isEmpty());
    }

    // GetAdjustedSQLDataType

    @Test
    void adjustsTheSqlTypeThatADriverReports() {
        // SQL Server FLOAT is read as DOUBLE, and a BINARY column named timestamp is read as
        // VARCHAR.
        assertEquals(Types.DOUBLE, adjust(Types.FLOAT, "float", ServerDriverType.SQL_SERVER));
        assertEquals(Types.VARCHAR, adjust(Types.BINARY, "timestamp", ServerDriverType.SQL_SERVER));
        // Informix uses the qualifier: with this one, a datetime reported as TIMESTAMP becomes
        // TIME.
        assertEquals(Types.TIME, ResultSetReader.GetAdjustedSQLDataType(Types.TIMESTAMP, "datetime", 1642,
                ServerDriverType.INFORMIX));
        // univarchar becomes VARCHAR even with no known driver, while a plain FLOAT is left alone.
        assertEquals(Types.VARCHAR, adjust(Types.OTHER, "univarchar", ServerDriverType.UNKNOWN));
        assertEquals(Types.FLOAT, adjust(Types.FLOAT, "float", ServerDriverType.UNKNOWN));
    }

    @Test
    void mysqlAdjustmentRules() {
        // An unsigned MySQL int moves up to BIGINT, while a mediumint stays INTEGER.
        assertEquals(Types.BIGINT, adjust(Types.INTEGER, "int unsigned", ServerDriverType.MYSQL));
        assertEquals(Types.INTEGER, adjust(Types.INTEGER, "mediumint", ServerDriverType.MYSQL));
        // MySQL year, reported as DATE, is read as NUMERIC.
        assertEquals(Types.NUMERIC, adjust(Types.DATE, "year", ServerDriverType.MYSQL));
        // tinyblob becomes BLOB and longtext becomes LONGVARCHAR, whatever type the driver
        // reported.
        assertEquals(Types.BLOB, adjust(Types.BINARY, "tinyblob", ServerDriverType.MYSQL));
        assertEquals(Types.LONGVARCHAR, adjust(Types.OTHER, "longtext", ServerDriverType.MYSQL));
        // MySQL BIGINT is read as DOUBLE.
        assertEquals(Types.DOUBLE, adjust(Types.BIGINT, "bigint", ServerDriverType.MYSQL));
    }

    @Test
    void oracleAdjustmentRules() {
        // only the first matching rule applies: DECIMAL becomes NUMERIC, not FLOAT
        assertEquals(Types.NUMERIC, adjust(Types.DECIMAL, "NUMBER", ServerDriverType.ORACLE));
        // A NUMERIC reported with the name NUMBER goes on to FLOAT.
        assertEquals(Types.FLOAT, adjust(Types.NUMERIC, "NUMBER", ServerDriverType.ORACLE));
        // Oracle DATE, reported as TIMESTAMP, is read as DATE.
        assertEquals(Types.DATE, adjust(Types.TIMESTAMP, "DATE", ServerDriverType.ORACLE));
        // This code and a name like timestamp(6) both become TIMESTAMP, while an unmatched name
        // such as TS keeps OTHER.
        assertEquals(Types.TIMESTAMP, adjust(-102, "TIMESTAMP WITH LOCAL TIME ZONE", ServerDriverType.ORACLE));
        assertEquals(Types.TIMESTAMP, adjust(Types.OTHER, "timestamp(6)", ServerDriverType.ORACLE));
        assertEquals(Types.OTHER, adjust(Types.OTHER, "TS", ServerDriverType.ORACLE));
    }

    // bindToField

    @Test
    void bindsAFieldToAColumnByNameOrOrdinal() throws Exception {
        // The second column is quoted, so H2 keeps its case as Name.
        CrystalResultSet resultSet = query("SELECT 1 AS ID, 'x' AS \"Name\"");
        // The match is case-insensitive, so NAME finds Name at column 2.
        RSBindingHandle byName = (RSBindingHandle) bind(ServerDriverType.UNKNOWN, resultSet, "NAME", false, 0);
        assertEquals(2, byName.columnIndex);
        // The handle carries the bind type, number, not the column's own type.
        assertEquals(ValueType.number, byName.valueType);
        FieldBindingInfo bindingInfo = new FieldBindingInfo();
        // bindByName defaults to false, so ordinal 1 picks ID.
        bindingInfo.fieldOrdinal = 1;
        RSBindingHandle byOrdinal = (RSBindingHandle) ResultSetReader.bindToField(ServerDriverType.MYSQL, resultSet,
                bindingInfo);
        assertEquals(1, byOrdinal.columnIndex);
        // the driver's type is adjusted for reading: MySQL INTEGER named "INTEGER" is read as BIGINT
        assertEquals(Types.BIGINT, byOrdinal.sqlType);
    }

    @Test
    void bindsByCaseAndOccurrenceOrNotAtAll() throws Exception {
        // The columns are ID, Name and ID.
        CrystalResultSet resultSet = query("SELECT 1 AS ID, 'x' AS \"Name\", 2 AS ID");
        // Case-sensitive NAME does not match Name, so there is no binding and bind gives null.
        assertNull(bind(ServerDriverType.UNKNOWN, resultSet, "NAME", true, 0));
        assertEquals(2, ((RSBindingHandle) bind(ServerDriverType.UNKNOWN, resultSet, "Name", true, 0)).columnIndex);
        // Occurrence 1 skips the first match and takes the second ID in column 3; occurrence 2
        // asks for a third match that does not exist.
        assertEquals(3, ((RSBindingHandle) bind(ServerDriverType.UNKNOWN, resultSet, "id", false, 1)).columnIndex);
        assertNull(bind(ServerDriverType.UNKNOWN, resultSet, "id", false, 2));
    }

    @Test
    void aMissingColumnGivesADBExceptionWithTheResourceText() throws Exception {
        // Ordinal 9 on a one-column result makes the driver throw an SQLException, which comes
        // back wrapped in a DBException whose message holds the UnexpectedJDBInterfaceError text.
        DBException e = assertThrows(DBException.class, () -> read(query("SELECT 1 AS ID"), 9, ValueType.number));
        assertTrue(e.getMessage().contains(JDBInterfaceResources.getFactory().getString("UnexpectedJDBInterfaceError")));
        assertTrue(e.getCause() instanceof SQLException);
    }

    // readColumnValue

    @Test
    void readsColumnValuesOfTheCurrentRow() throws Exception {
        Timestamp timestamp = Timestamp.valueOf("2026-03-01 10:30:00.5");
        // Casting each parameter gives H2 the column types under test.
        CrystalResultSet resultSet = query("SELECT CAST(? AS INTEGER), CAST(? AS VARCHAR(10)), CAST(? AS DECIMAL(10, 2)),"
                + " CAST(? AS DATE), CAST(? AS TIMESTAMP), CAST(? AS BOOLEAN), CAST(? AS DOUBLE PRECISION)",
                42, "text", new BigDecimal("12.34"), Date.valueOf("2026-03-01"), timestamp, true, 2.5);
        assertEquals(42, ((NumberValue) read(resultSet, 1, ValueType.int32s)).getLong());
        assertEquals("text", ((StringValue) read(resultSet, 2, ValueType.string)).getString());
        // 12.34 has no exact double, so it is compared within 1e-9.
        assertEquals(12.34, ((NumberValue) read(resultSet, 3, ValueType.decimal)).getDouble(), 1e-9);
        DateValue date = (DateValue) read(resultSet, 4, ValueType.date);
        assertEquals(List.of(2026, 3, 1), List.of(date.getYear(), date.getMonth(), date.getDay()));
        DateTimeValue dateTime = (DateTimeValue) read(resultSet, 5, ValueType.dateTime);
        // The half second in the timestamp must survive, so it is compared in milliseconds.
        assertEquals(timestamp.getTime(), ResultSetReader.CrystalDateTimeInMilliseconds(dateTime));
        assertTrue(((BooleanValue) read(resultSet, 6, ValueType.bool)).getBoolean());
        assertEquals(2.5, ((NumberValue) read(resultSet, 7, ValueType.number)).getDouble());
    }

    @Test
    void sqlNullReadsAsNull() throws Exception {
        // Each type becomes one CAST(NULL AS type) column, after an untyped NULL in column 1.
        String[] types = { "INTEGER", "TINYINT", "SMALLINT", "BIGINT", "DOUBLE PRECISION", "DECIMAL(10, 2)",
                "VARCHAR(10)", "DATE", "TIME", "TIMESTAMP", "BOOLEAN", "VARBINARY(10)", "BLOB", "CLOB" };
        StringBuilder sql = new StringBuilder("SELECT NULL");
        for (String type : types) {
            sql.append(", CAST(NULL AS ").append(type).append(")");
        }
        CrystalResultSet resultSet = query(sql.toString());
        // Column c holds types[c - 2], which names the failing type in the assertion message;
        // every column is bound as string.
        for (int column = 2; column <= types.length + 1; column++) {
            assertNull(read(resultSet, column, ValueType.string), types[column - 2]);
        }
        assertNull(read(resultSet, 1, ValueType.string));
        // A PostgreSQL array reads as its text, so a NULL one must read as null too
        Object array = new RSBindingHandle(1, Types.ARRAY, "ARRAY", 0, ServerDriverType.POSTGRESQL, ValueType.string);
        assertNull(ResultSetReader.readColumnValue(ServerDriverType.POSTGRESQL, query("SELECT CAST(NULL AS INTEGER ARRAY)"),
                array));
    }

    @Test
    void unsignedBindingsWrapNegativeIntegers() throws Exception {
        CrystalResultSet resultSet = query("SELECT CAST(-1 AS TINYINT), CAST(-1 AS SMALLINT), CAST(-1 AS INTEGER),"
                + " CAST(-1 AS BIGINT)");
        // Bound unsigned, -1 reads as the type's maximum: 2^8 − 1 = 255, 2^16 − 1 = 65535 and 2^32
        // − 1 = 4294967295.
        assertEquals(255, ((NumberValue) read(resultSet, 1, ValueType.int8u)).getLong());
        assertEquals(65535, ((NumberValue) read(resultSet, 2, ValueType.int16u)).getLong());
        assertEquals(4294967295L, ((NumberValue) read(resultSet, 3, ValueType.int32u)).getLong());
        // For 64 bits, 2^64 − 1 cannot be held by a double and rounds to 2^64, so the exact
        // expected value is 18446744073709551616.0.
        assertEquals(18446744073709551616.0, ((NumberValue) read(resultSet, 4, ValueType.int64u)).getDouble());
        // The same column bound signed stays -1.
        assertEquals(-1, ((NumberValue) read(resultSet, 3, ValueType.int32s)).getLong());
    }

    @Test
    void longTextBinaryAndLobsReadWhole() throws Exception {
        StringBuilder text = new StringBuilder();
        // 5000 units is many times the 100-unit short-read cap.
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) {
            // The text cycles from a to z, and (byte) i wraps, so values past 127 turn negative.
            text.append((char) ('a' + i % 26));
            bytes[i] = (byte) i;
        }
        // execute is used rather than query because the raw ResultSet is wrapped twice below.
        ResultSet rows = execute("SELECT CAST(? AS CLOB), CAST(? AS BLOB), CAST(? AS VARCHAR(5000)),"
                + " CAST(? AS VARBINARY(5000))", text.toString(), bytes, text.toString(), bytes);
        // Also through streams that give fewer bytes or characters a read than asked for
        for (CrystalResultSet resultSet : List.of(new CrystalResultSet(rows),
                new CrystalResultSet((ResultSet) shortReads(rows, ResultSet.class)))) {
            // Both wrappers share one cursor on the same row, so each column is read twice, once
            // through each wrapper.
            assertEquals(text.toString(), read(resultSet, 1, ValueType.memo).toString());
            assertArrayEquals(bytes, ((BinaryValue) read(resultSet, 2, ValueType.blob)).getBytes());
            // H2 reports no long types, so these handles name them for the VARCHAR and VARBINARY columns
            for (ServerDriverType driverType : new ServerDriverType[] { ServerDriverType.UNKNOWN, ServerDriverType.IBM_DB2 }) {
                Object longText = new RSBindingHandle(3, Types.LONGVARCHAR, "LONG VARCHAR", 0, driverType, ValueType.memo);
                assertEquals(text.toString(), ResultSetReader.readColumnValue(driverType, resultSet, longText).toString());
            }
            // This LONGVARBINARY handle reads column 4, the VARBINARY one.
            Object longBinary = new RSBindingHandle(4, Types.LONGVARBINARY, "LONG VARBINARY", 0, ServerDriverType.UNKNOWN,
                    ValueType.blob);
            assertArrayEquals(bytes, ((BinaryValue) ResultSetReader.readColumnValue(ServerDriverType.UNKNOWN, resultSet,
                    longBinary)).getBytes());
        }
    }

    @Test
    void theBindTypePicksTheBinaryReadAndCoercesFormulaValues() throws Exception {
        CrystalResultSet resultSet = query("SELECT CAST(? AS VARBINARY(10)), CAST(? AS DECIMAL(10, 2)), CAST(? AS DATE)",
                "AB".getBytes(), new BigDecimal("1.25"), Date.valueOf("2026-03-01"));
        // The same VARBINARY column reads as bytes when bound as blob and as text when bound as
        // string.
        assertArrayEquals("AB".getBytes(), ((BinaryValue) read(resultSet, 1, ValueType.blob)).getBytes());
        assertEquals("AB", read(resultSet, 1, ValueType.string).toString());
        // A DECIMAL bound as currency yields a currency value.
        assertEquals(ValueType.currency, read(resultSet, 2, ValueType.currency).getValueType());
        // A DATE bound as dateTime becomes that day at midnight, which matches the milliseconds of
        // the Date.
        DateTimeValue midnight = (DateTimeValue) read(resultSet, 3, ValueType.dateTime);
        assertEquals(Date.valueOf("2026-03-01").getTime(), ResultSetReader.CrystalDateTimeInMilliseconds(midnight));
    }

    @Test
    void overflowingDoublesAreClampedAndUnsupportedTypesReadAsText() throws Exception {
        CrystalResultSet resultSet = query("SELECT CAST(? AS DOUBLE PRECISION), CAST(? AS DOUBLE PRECISION),"
                + " CAST(? AS TIME WITH TIME ZONE)", 1e307, -1e307, "10:00:00+01");
        // 1e307 exceeds Double.MAX_VALUE / 100, about 1.8e306, so both signs come back clamped to
        // that bound.
        assertEquals(Double.MAX_VALUE / 100, ((NumberValue) read(resultSet, 1, ValueType.number)).getDouble());
        assertEquals(-Double.MAX_VALUE / 100, ((NumberValue) read(resultSet, 2, ValueType.number)).getDouble());
        // H2's TIME WITH TIME ZONE is read as its text.
        assertEquals("10:00:00+01", read(resultSet, 3, ValueType.string).toString());
    }
}

/*
 * Runnable walk-through of the reading path, using an in-memory H2 table that holds one full row
 * and one row that is null apart from its ID. It derives report fields from the result set
 * metadata, binds each field by name once, then reads every bound column for each row and prints
 * the values. Binding must come before the row loop, and reading must come after rs.next(),
 * because values come from the row the cursor is on.
 */
package com.torvevia.reports.jdbinterface.common;

import com.crystaldecisions.reports.common.data.CrystalResultSet;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a small in-memory H2 table as report fields and values.
 */
public class Example
{
    public static void main(String[] args) throws Exception {
        // A named in-memory H2 database lives while this connection is open; closing the
        // connection in try-with-resources also releases the statements.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:example")) {
            Statement statement = connection.createStatement();
            statement.execute("CREATE TABLE ITEM (ID INTEGER, NAME VARCHAR(20), PRICE DECIMAL(10, 2),"
                    + " SOLD DATE, UPDATED TIMESTAMP, ACTIVE BOOLEAN, PICTURE BLOB)");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO ITEM VALUES (?, ?, ?, ?, ?, ?, ?)");
            Object[][] rows = {
                { 1, "Lamp", new BigDecimal("12.34"), Date.valueOf("2026-03-01"),
                        Timestamp.valueOf("2026-03-01 10:30:00"), true, new byte[] { 1, 2, 3 } },
                { 2, null, null, null, null, null, null } };
            // JDBC parameter indexes start at 1, hence i + 1; the second row stores SQL NULL in
            // every column but ID.
            for (Object[] row : rows) {
                for (int i = 0; i < row.length; i++) {
                    insert.setObject(i + 1, row[i]);
                }
                insert.executeUpdate();
            }

            // ORDER BY ID makes the full row print first and the null row second.
            ResultSet rs = statement.executeQuery("SELECT * FROM ITEM ORDER BY ID");
            CrystalResultSet resultSet = new CrystalResultSet(rs);
            List<FieldInfo> fields = ResultSetReader.GetFieldsFromResultSetMetaData(resultSet.getMetaData(),
                    ServerDriverType.UNKNOWN);
            List<Object> bindings = new ArrayList<Object>();
            for (FieldInfo field : fields) {
                System.out.println(field.m_Name + " " + field.dataType + " " + field.fieldSize);
                FieldBindingInfo bindingInfo = new FieldBindingInfo();
                bindingInfo.bindByName = true;
                bindingInfo.fieldName = field.m_Name;
                // Binding with the field's own detected type means each column is read as the
                // metadata described it.
                bindingInfo.bindType = field.dataType;
                bindings.add(ResultSetReader.bindToField(ServerDriverType.UNKNOWN, resultSet, bindingInfo));
            }
            while (rs.next()) {
                List<Object> values = new ArrayList<Object>();
                for (Object binding : bindings) {
                    // A binding is reused for every row, so only the cursor position changes
                    // between reads.
                    values.add(ResultSetReader.readColumnValue(ServerDriverType.UNKNOWN, resultSet, binding));
                }
                System.out.println(values);
            }
        }
    }
}

// Stand-in for the report engine's result set metadata, which can't be had: passes each call on
// to the wrapped java.sql.ResultSetMetaData.
package com.crystaldecisions.reports.common.data;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class CrystalResultSetMetaData {
    private final ResultSetMetaData metaData;

    public CrystalResultSetMetaData(ResultSetMetaData metaData) {
        this.metaData = metaData;
    }

    public int getColumnCount() throws SQLException { return metaData.getColumnCount(); }
    public String getColumnName(int column) throws SQLException { return metaData.getColumnName(column); }
    public String getColumnLabel(int column) throws SQLException { return metaData.getColumnLabel(column); }
    public int getColumnType(int column) throws SQLException { return metaData.getColumnType(column); }
    public String getColumnTypeName(int column) throws SQLException { return metaData.getColumnTypeName(column); }
    public int getColumnDisplaySize(int column) throws SQLException { return metaData.getColumnDisplaySize(column); }
    public int getScale(int column) throws SQLException { return metaData.getScale(column); }
    public boolean isSigned(int column) throws SQLException { return metaData.isSigned(column); }
}

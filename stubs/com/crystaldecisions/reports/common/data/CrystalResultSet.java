// Stand-in for the report engine's result set, which can't be had: passes each call on to the
// wrapped java.sql.ResultSet.
package com.crystaldecisions.reports.common.data;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class CrystalResultSet {
    private final ResultSet resultSet;

    public CrystalResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public CrystalResultSetMetaData getMetaData() throws SQLException {
        return new CrystalResultSetMetaData(resultSet.getMetaData());
    }

    public boolean wasNull() throws SQLException { return resultSet.wasNull(); }
    public double getDouble(int column) throws SQLException { return resultSet.getDouble(column); }
    public boolean getBoolean(int column) throws SQLException { return resultSet.getBoolean(column); }
    public long getLong(int column) throws SQLException { return resultSet.getLong(column); }
    public short getShort(int column) throws SQLException { return resultSet.getShort(column); }
    public int getInt(int column) throws SQLException { return resultSet.getInt(column); }
    public BigDecimal getBigDecimal(int column) throws SQLException { return resultSet.getBigDecimal(column); }
    public String getString(int column) throws SQLException { return resultSet.getString(column); }
    public Date getDate(int column) throws SQLException { return resultSet.getDate(column); }
    public Time getTime(int column) throws SQLException { return resultSet.getTime(column); }
    public Timestamp getTimestamp(int column) throws SQLException { return resultSet.getTimestamp(column); }
    public Timestamp getTimestamp(int column, Calendar cal) throws SQLException { return resultSet.getTimestamp(column, cal); }
    public byte[] getBytes(int column) throws SQLException { return resultSet.getBytes(column); }
    public InputStream getBinaryStream(int column) throws SQLException { return resultSet.getBinaryStream(column); }
    public InputStream getAsciiStream(int column) throws SQLException { return resultSet.getAsciiStream(column); }
    public Reader getCharacterStream(int column) throws SQLException { return resultSet.getCharacterStream(column); }
    public Clob getClob(int column) throws SQLException { return resultSet.getClob(column); }
    public Blob getBlob(int column) throws SQLException { return resultSet.getBlob(column); }
    public Array getArray(int column) throws SQLException { return resultSet.getArray(column); }
    public Object getObject(int column) throws SQLException { return resultSet.getObject(column); }
}

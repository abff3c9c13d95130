package com.torvevia.reports.jdbinterface.common;

/**
 * The kind of database server a JDBC driver talks to; the caller picks it.
 */
public enum ServerDriverType
{
    /**
     * UNKNOWN gets only the generic adjustments: FLOAT stays FLOAT, which SQL_SERVER reads as
     * DOUBLE.
     */
    UNKNOWN, SQL_SERVER, MYSQL, ORACLE, IBM_DB2, INFORMIX, NETEZZA, HANA, POSTGRESQL;

    public boolean isSQLServer() { return this == SQL_SERVER; }
    public boolean isMySQL() { return this == MYSQL; }
    public boolean isOracle() { return this == ORACLE; }
    public boolean isIBMDB2() { return this == IBM_DB2; }
    public boolean isInformix() { return this == INFORMIX; }
    public boolean isNetezza() { return this == NETEZZA; }
    public boolean isHana() { return this == HANA; }
    public boolean isPostgreSQL() { return this == POSTGRESQL; }
}

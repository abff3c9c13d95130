package com.torvevia.reports.jdbinterface.common;

/**
 * A field of a database table.
 */
public class DbFieldInfo extends FieldInfo
{
    public TableInfo table;

    /**
     * The table is held by reference, so fields of one table all point to the same TableInfo.
     */
    public DbFieldInfo(TableInfo table) {
        this.table = table;
    }
}

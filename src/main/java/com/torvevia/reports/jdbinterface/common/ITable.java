package com.torvevia.reports.jdbinterface.common;

/**
 * A table whose fields are read; the library's caller hands it in.
 */
public interface ITable
{
    /**
     * GetFields stores this info in every field it returns, so a lambda such as () -> info serves.
     */
    TableInfo getInfo();
}

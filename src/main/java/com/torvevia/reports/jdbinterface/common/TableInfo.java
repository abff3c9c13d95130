package com.torvevia.reports.jdbinterface.common;

/**
 * Describes a table; its fields refer to it.
 */
public class TableInfo
{
}

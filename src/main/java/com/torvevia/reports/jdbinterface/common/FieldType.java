/*
 * Type of a field; Normal is the only constant.
 */
package com.torvevia.reports.jdbinterface.common;

public enum FieldType
{
    Normal
}

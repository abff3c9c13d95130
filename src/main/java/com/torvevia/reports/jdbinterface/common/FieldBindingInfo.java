package com.torvevia.reports.jdbinterface.common;

import com.crystaldecisions.reports.common.value.ValueType;

/**
 * Says which column a field binds to, by name or by 1-based ordinal, and the value type declared
 * for the field.
 */
public class FieldBindingInfo
{
    public boolean bindByName;
    public String fieldName;
    public boolean caseSensitive;
    /**
     * Which match of fieldName to bind, counted from 0, so 1 picks the second.
     */
    public int occurrence;
    public int fieldOrdinal;
    public ValueType bindType;
}

/*
 * Plain data holder for one report field, with its name, alias, value type, byte size, attributes
 * and precision; JDBUtils.FillInFieldInfo fills the typed part.
 */
package com.torvevia.reports.jdbinterface.common;

import com.crystaldecisions.reports.common.value.CrystalValue;
import com.crystaldecisions.reports.common.value.ValueType;

import java.util.Map;

/**
 * Describes one report field.
 */
public class FieldInfo
{
    public String m_Name;
    public String m_Alias;
    public String m_Description;
    public FieldType m_Type;
    public Map<String, CrystalValue> m_Properties;
    public FieldKind fieldKind;
    public ValueType dataType;
    public int fieldSize;
    /**
     * String fields get 2 here from JDBUtils.
     */
    public int m_Attributes;
    public int m_Precision;
}

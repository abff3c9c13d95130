package com.torvevia.reports.jdbinterface.common;

import com.crystaldecisions.reports.common.value.CrystalValue;

/**
 * A parameter field, with the value that is passed for it.
 */
public class ParameterInfo extends FieldInfo
{
    public boolean isNullable;
    public ParameterDirection parameterDirection;
    /**
     * ConvertParameterInfoToArgumentList turns this value into the call argument.
     */
    public CrystalValue currentValue;
}

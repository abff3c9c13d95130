package com.torvevia.reports.jdbinterface.common;

import java.util.ResourceBundle;

/**
 * The texts of this package, from JDBInterface.properties beside it.
 */
public class JDBInterfaceResources
{
    /**
     * Loaded once at class initialisation; a missing bundle then fails with
     * ExceptionInInitializerError.
     */
    private static final ResourceBundle resources =
            ResourceBundle.getBundle("com.torvevia.reports.jdbinterface.common.JDBInterface");

    public static ResourceBundle getFactory() {
        return resources;
    }
}

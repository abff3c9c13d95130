package com.torvevia.reports.jdbinterface.common;

import java.util.ResourceBundle;

/**
 * A database error, with its code and the text of a resource key.
 */
public class DBException extends Exception
{
    public DBException(String errorCode, String detail, ResourceBundle resources, String resourceKey,
            Throwable cause) {
        // Gives "code: resource text", then a space and the detail only when the detail is not
        // empty.
        super(errorCode + ": " + resources.getString(resourceKey) + (detail.isEmpty() ? "" : " " + detail), cause);
    }
}

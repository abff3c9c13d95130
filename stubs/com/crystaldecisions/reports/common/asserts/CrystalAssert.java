// Stand-in for the report engine's assert class, which can't be had: reports a failed
// assertion on standard error and goes on, so callers reach their fallbacks.
package com.crystaldecisions.reports.common.asserts;

public class CrystalAssert {
    public static void ASSERT(boolean condition) {
        if (!condition) {
            new AssertionError("CrystalAssert failed").printStackTrace();
        }
    }
}

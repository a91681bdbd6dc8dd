/*
 * Collects the operator strings for comparisons, intervals and assignments as constants, plus the
 * UNDEF and OTHERWISE markers; the private constructor stops instances being made.
 */
package com.zallador.rules.utils;

public final class EquationConstants {
    public static final String UNDEF = "";

    // basic comparison operators
    public static final String EQUALS = "=";
    public static final String GREATERTHAN = ">";
    public static final String GREATERTHANEQUALS = ">=";
    public static final String LESSTHAN = "<";
    public static final String LESSTHANEQUALS = "<=";
    public static final String NOTEQUALS = "!=";

    // combined comparison (for interval only)
    public static final String LESSTHAN_LESSTHANEQUALS = "<...<=";
    /**
     * Each interval string joins two basic operators around "...", in the order the constant name
     * lists them.
     */
    public static final String LESSTHANEQUALS_LESSTHANEQUALS = "<=...<=";
    public static final String LESSTHAN_LESSTHAN = "<...<";
    public static final String LESSTHANEQUALS_LESSTHAN = "<=...<";

    // assign operators
    public static final String AS_STRING = "=";
    /**
     * AS_STRING above has the same text as EQUALS, so a bare "=" cannot tell assignment from
     * comparison by itself.
     */
    public static final String ASPLUS_STRING = "+=";
    public static final String ASMINUS_STRING = "-=";
    public static final String ASMULT_STRING = "*=";
    public static final String ASDIV_STRING = "/=";

    public static final String OTHERWISE = "OTHERWISE";

    private EquationConstants() {
        super();
    }

}

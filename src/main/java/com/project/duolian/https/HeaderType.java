/*
 * Names three request-header keys as public static, non-final strings.
 */
package com.project.duolian.https;

public class HeaderType {
    public static String TOKEN =  "Token";
    public static String PARAM =  "Param";
    public static String SYMBOL = "Symbol";
}

/*
 * Numeric server error codes for two token-expiry cases and insufficient balance.
 */
package com.tellavel.tutu.rentcar.utils;

public class ErrorCode {
    public static final int TOKEN_TIMEOUT_TO_REFRESH = 918;
    public static final int TOKEN_TIMEOUT_TO_GET_NEW = 919;

    public static final int MONEY_NOT_ENOUGH = 518;
}

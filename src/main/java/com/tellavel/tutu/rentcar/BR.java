/*
 * Declares one int constant, _all, equal to 0, and nothing else.
 */
package com.tellavel.tutu.rentcar;

public class BR {
    public static final int _all = 0;
}

/*
 * Stand-in for the maker's private utility library (com.feeljoy.utils): the server's result flags.
 */
package com.feeljoy.utils;

public class FzConfig {

    /** flag of a successful request */
    public static final int SUCCESS = 200;
}

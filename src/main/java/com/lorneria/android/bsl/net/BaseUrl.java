/*
 * Holds the server root URL as a compile-time constant ending in a slash.
 */
package com.lorneria.android.bsl.net;

public class BaseUrl {
    public static final String BASE_URL = "http://web.example/";
}

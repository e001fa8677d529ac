package com.priterix.tiar.priterix.items;

/**
 * The app's global settings: the sites' addresses (without a trailing slash), the current film's
 * Kinopoisk id and the proxy.
 */
public class Statics {

    /**
     * These are not final because the tests assign other addresses to both before each run.
     */
    public static String ZOOQLE_URL = "https://zooqle.com";
    public static String MOVIESHD_URL = "http://movieshd.ru";

    /** The current film's Kinopoisk id; "error" when there is none. */
    public static String KP_ID = "error";

    /** Names the sites that go through the proxy, e.g. "movieshd"; none by default. */
    public static String ProxyUse = "";
    /** The proxy as "host:port"; "адрес:порт" is the placeholder for none. */
    public static String ProxyCur = "адрес:порт";
}

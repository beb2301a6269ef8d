/*
 * Holds a server's host and port as text, read only through getters; the port stays a String.
 */
package com.bratara.ms03.entity;

/**
 * Host and port of the server that a server code stands for.
 */
public class RouteAddress {

    private String apiUrl;
    private String port;

    public String getApiUrl() {
        return apiUrl;
    }

    public String getPort() {
        return port;
    }
}

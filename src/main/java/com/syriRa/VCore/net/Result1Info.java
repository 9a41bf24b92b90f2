/*
 * Adds a typed data payload to the ResultJava fields.
 */
package com.syriRa.VCore.net;

public class Result1Info<T> extends ResultJava {
        public T data;
    }

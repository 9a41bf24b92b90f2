package com.syriRa.VCore.net;

/**
 * Observer of the calls in Api; the same handling as ResultObserver.
 */
public class ApiObserver<T extends Result> extends ResultObserver<T> {
}

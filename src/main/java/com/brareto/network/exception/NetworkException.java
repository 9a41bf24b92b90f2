package com.brareto.network.exception;

public class NetworkException {
}

package com.brareto.network.exception;

public class EmptyBodyException {
}

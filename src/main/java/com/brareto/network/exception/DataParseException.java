package com.brareto.network.exception;

public class DataParseException {
}

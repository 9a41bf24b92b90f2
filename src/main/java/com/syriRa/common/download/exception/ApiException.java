package com.syrira.common.download.exception;

public class ApiException {
}

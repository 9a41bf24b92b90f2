package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's RecognizerResult (com.iflytek.cloud): one piece of recognized text, as
 * the JSON string the service sends.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}

package com.brareto.network.optional;

import java.util.LinkedHashMap;

/** A request body of named values, sent as a JSON object. */
public class RequestParams extends LinkedHashMap<String, Object> {
}

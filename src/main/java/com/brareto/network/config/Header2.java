/*
 * Pairs a header name with a ValueProvider. The String constructor wraps a fixed value in a
 * lambda. getValue asks the provider on each call and gives null when there is none.
 */
package com.brareto.network.config;

/** A request header whose value is read at each request. */
public class Header2 {
    private final String name;
    private final ValueProvider<String> value;

    public Header2(String name, String value) {
        this(name, () -> value);
    }

    public Header2(String name, ValueProvider<String> value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value == null ? null : value.getValue();
    }
}

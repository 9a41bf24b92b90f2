/*
 * Gson adapter that reads integers written as JSON strings.
 */
package com.syriRa.VCore.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 字符串转换成整形
 */

public class StringToIntegerTypeAdapter extends TypeAdapter<Number> {

    @Override
    public Number read(JsonReader reader) throws IOException {
        // A JSON null is consumed and read as null.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            // nextString also accepts a bare JSON number and returns its text.
            String nextString = reader.nextString();
            // Empty text also reads as null. Any other text must parse as an int, or a
            // JsonSyntaxException wraps the failure.
            if ("".equals(nextString)) {
                return null;
            }
            return Integer.parseInt(nextString);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }

    }

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        // Writes the value as a JSON number.
        out.value(value);
    }
}

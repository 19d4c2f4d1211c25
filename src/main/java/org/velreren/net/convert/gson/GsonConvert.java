/*
 * Deserializes response bytes into T with a prepared Gson TypeAdapter, reading them as a character
 * stream.
 */
package org.velreren.net.convert.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.velreren.net.convert.BaseResponseConvert;

public class GsonConvert<T> extends BaseResponseConvert<T> {
    private Gson mGson;
    private final TypeAdapter<T> adapter;

    public GsonConvert(Gson gson, TypeAdapter<T> adapter) {
        this.mGson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(byte[] data, String contentType) throws IOException {
        // contentType is passed as the reader's charset name, so it must be a valid charset name
        // such as UTF-8; otherwise the reader constructor throws UnsupportedEncodingException.
        JsonReader mReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(data), contentType));
        return adapter.read(mReader);
    }
}

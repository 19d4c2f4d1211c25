/*
 * Converter factory that builds a new Gson-backed converter each time a class is requested.
 */
package org.velreren.net.convert.gson;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.velreren.net.convert.ConvertFactory;
import org.velreren.net.convert.IResponseConvert;

public class GsonConvertFactory extends ConvertFactory {
    private Gson mGson;

    public static GsonConvertFactory create(Gson gson) {
        return new GsonConvertFactory(gson);
    }

    private GsonConvertFactory(Gson gson) {
        mGson = gson;
    }

    @Override
    public <T> IResponseConvert<T> getConvert(@NonNull Class<T> cls) {
        // String, Object and JSONObject, the three classes the built-in factory maps, get null;
        // every other class gets a fresh converter that uses Gson's adapter for it.
        if (cls != String.class && cls != Object.class && cls != JSONObject.class) {
            return new GsonConvert<T>(mGson, mGson.getAdapter(cls));
        } else {
            return null;
        }
    }
}

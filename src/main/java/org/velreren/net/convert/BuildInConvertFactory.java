/*
 * Converter factory backed by a map keyed by class, preloaded with string converters for String
 * and Object and a JSON converter for JSONObject. The create overload that takes a map adds the
 * caller's entries after these defaults, so a caller entry for one of these classes replaces the
 * default.
 */
package org.velreren.net.convert;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BuildInConvertFactory extends ConvertFactory {

    private Map<Class<?>, IResponseConvert<?>> mConvertCache = new ConcurrentHashMap<Class<?>, IResponseConvert<?>>();

    private BuildInConvertFactory() {
        mConvertCache.put(String.class, new StringConvert());
        mConvertCache.put(Object.class, new StringConvert());
        mConvertCache.put(JSONObject.class, new JSONConvert());
    }
    
    public static BuildInConvertFactory create() {
        return new BuildInConvertFactory();
    }
    
    public static BuildInConvertFactory create(Map<Class<?>, IResponseConvert<?>> map) {
        return new BuildInConvertFactory(map);
    }
    
    private BuildInConvertFactory(Map<Class<?>, IResponseConvert<?>> map) {
        this();
        mConvertCache.putAll(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> IResponseConvert<T> getConvert(@NonNull Class<T> classOfT) {
        // Lookup is by exact class with no supertype search; a class without an entry yields null.
        return (IResponseConvert<T>) mConvertCache.get(classOfT);
    }
}

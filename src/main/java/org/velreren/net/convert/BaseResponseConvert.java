/*
 * Base converter that treats every converted value as successful data, so subclasses implement
 * only convert.
 */
package org.velreren.net.convert;

import java.io.IOException;

public abstract class BaseResponseConvert<T> implements IResponseConvert<T> {
    @Override
    public boolean isSuccessData(T data) {
        return true;
    }

    @Override
    public abstract T convert(byte[] data, String contentType) throws IOException;

}

package org.velreren.net.convert;

public interface IResponseConvert<T> {
    // return true if this data is what caller want
    public boolean isSuccessData(T data);
    
    /**
     * contentType is passed through unchanged; each implementation decides how to read it.
     */
    public T convert(byte[] data, String contentType) throws Exception;
}

/*
 * Decodes raw response bytes into a String through ConvertTool, using the content type.
 */
package org.velreren.net.convert;

import org.velreren.net.toolbox.ConvertTool;

class StringConvert extends BaseResponseConvert<String> {

    @Override
    public String convert(byte[] data, String contentType) {
        return ConvertTool.convertToString(data, contentType);
    }
}

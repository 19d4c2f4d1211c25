/*
 * Builds the device parameters that every request adds, and attaches them to a GET address or to a
 * POST parameter list. get makes a new sorted map on each call, so the QC005 device id and the
 * model are read again every time.
 */
package com.iqiyi.passportsdk.http;

import android.os.Build;

import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.velreren.net.toolbox.StringTool;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The parameters every passport request carries besides its own: the device id and model. */
public class CommonParams {

    static Map<String, String> get() {
        // A TreeMap orders keys by char code, so "QC005" comes before "device_name" because
        // upper-case letters sort first.
        Map<String, String> params = new TreeMap<>();
        params.put("QC005", PsdkEncrypt.getQC005());
        params.put("device_name", Build.MODEL);
        return params;
    }

    public static String appendForGet(String url) {
        LinkedHashMap<String, String> encoded = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : get().entrySet()) {
            // Values are URL-encoded here, with a null one becoming empty, before they are joined
            // to the address.
            encoded.put(entry.getKey(), PsdkUtils.encoding(entry.getValue()));
        }
        return StringTool.appendParam(url, encoded);
    }

    public static void appendForPost(TreeMap<String, String> params, List<NameValuePair> out) {
        // The caller's own parameters come first in their sorted order, then the common ones.
        add(params, out);
        add(get(), out);
    }

    static void add(Map<String, String> params, List<NameValuePair> out) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
    }
}

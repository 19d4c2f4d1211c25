/*
 * Runs the README example once under Robolectric. It reads the device id, reads it again through
 * QyContextProvider, which must answer the same value, and builds a URL carrying both the common
 * and the network-security parameters, then prints all three. The URL must hold api_v=5.6 and the
 * same id as wsc_istr.
 */
package org.velreren.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/** The README's example: device ids, the provider's view of them, and a URL's common parameters. */
@RunWith(RobolectricTestRunner.class)
public class ContextExample {
    @Test
    public void example() {
        Context context = RuntimeEnvironment.getApplication();
        String qyid = QyContext.getQiyiId(context);
        String shared = QyContextProvider.obtain(context, QyContextProvider.QIYI_ID_KEY);
        String url = UrlAppendCommonParamTool.appendCommonParamsToUrl(context, "http://iface2.video.example/api?a=1", 0);
        // The security parameters are appended to the URL that already carries the common ones, so
        // both sets end up in one URL.
        url = UrlAppendCommonParamTool.appendNetworkSecurityParams(context, url);
        System.out.println("qyid " + qyid + ", from the provider " + shared + "\n" + url);

        assertEquals(qyid, shared);
        assertTrue(url.contains("&api_v=5.6&") && url.contains("&wsc_istr=" + qyid + "&"));
    }
}

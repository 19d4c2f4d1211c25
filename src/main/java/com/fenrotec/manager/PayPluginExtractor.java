/*
 * Copies the bundled payment plugin APK from assets to external storage when the init data lists
 * the PLUGIN pay type. The folder is quickgame/<package name>/ under external storage, built from
 * the manager's activity, which must therefore be set. QGPayPlugin.apk in that folder is
 * overwritten on each copy.
 */
package com.fenrotec.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.fenrotec.entity.InitData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class PayPluginExtractor implements Runnable {
    private InitData initData;
    private Context context;
    private AccountManager2 manager;

    PayPluginExtractor(AccountManager2 manager, InitData initData,
                              Context context) {
    	this.manager = manager;
        this.initData = initData;
        this.context = context;
    }

    @Override
    public final void run() {
        // The copy runs once for each matching pay type entry. A duplicate PLUGIN entry repeats
        // the copy onto the same file.
        for (int i = 0; i < initData.getPaytypes().size(); i++) {
            if (initData.getPaytypes().get(i).getPaytypeid() == PayManager.PLUGIN) {
                try {
                    InputStream is = context.getAssets().open(
                            "quickgame_sdk/QGPayPlugin.apk");
                    if (is != null) {
                        // 将支付插件 apk 从 assets 复制到外部存储
                        String path = Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + File.separator
                                + "quickgame"
                                + File.separator
                                + manager.activity.getPackageName() + File.separator;
                        File f = new File(path);
                        // mkdirs creates the whole directory chain. Its result is not checked, so
                        // a failure appears as an IOException from the output stream below.
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        File pluginFile = new File(path, "QGPayPlugin.apk");
                        FileOutputStream fos = new FileOutputStream(pluginFile);
                        // The data is streamed in 1 KB chunks, and only len bytes are written each
                        // time because the last read usually fills part of the buffer. For
                        // example, a 2500-byte file is written as 1024, 1024 and 452 bytes.
                        byte[] buf = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        is.close();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("quickgame", "dealWithWechatPlugin ex: " + e.toString());
                    // On any I/O error the whole scan stops, so later pay type entries are not
                    // tried.
                    return;
                }
            }
        }
    }
}

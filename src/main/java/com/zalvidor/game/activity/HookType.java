package com.zalvidor.game.activity;

/**
 * hook类型
 */
enum HookType {

    // 使用apk包里面的版本
    UseApkVersion,

    // 使用hook的版本
    UseHookVersion,

    // 下载新的so文件
    DownloadNewSo,
}

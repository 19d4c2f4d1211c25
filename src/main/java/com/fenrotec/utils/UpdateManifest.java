package com.fenrotec.utils;

import java.util.List;

/**
 * 更新清单
 */
public final class UpdateManifest {
	/**
	 * 版本
	 */
	public int version = 0;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 文件列表
	 */
	public List<ManifestEntry> files;
}

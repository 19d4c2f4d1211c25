/*
 * A serializable pair of a local file path and its download URL.
 */
package com.fenrotec.utils;

import java.io.Serializable;

/**
 * 清单项
 */
public final class ManifestEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 文件路径
	 */
	public String path;
	/**
	 * 下载地址
	 */
	public String url;
}

/*
 * A record waiting to be appended to fileName, with its failed write count.
 */
package com.elrimex.statisticssdk.model;

public class WriteData {
	/** 写入失败次数 */
	public int		write_fail_num	= 0;
	/** 要发送的数据 */
	public String	info;
	/** 存储文件名称 */
	public String	fileName;
}

package com.elrimex.statisticssdk.util;

/**
 * Commands use 0x1xx and errors use 0x2xx. Since << binds tighter than |, 1 << 8 | 1 << 1 | 1 is
 * 256+2+1 = 259.
 */
public class DefaultConst {
	
	//--------------------------------------启动发送任务线程
	/**startService 初始化遍历所有文件 */
	public static final int CMD_INIT_SCAN=1 << 8 | 1;//0x101 = 0001 0000 0001
	
	/**startService 启动发送任务线程 */
	public static final int CMD_START_SEND_TASK=1 << 8 | 1 << 1;//0x102 = 0001 0000 0010
	
	/**writeThread 线程备份文件 */
	public static final int CMD_START_WRITE_TASK=1 << 8 | 1 << 1 | 1;//0x103 = 0001 0000 0011
	
	/**发送完成刷新界面 */
	public static final int CMD_SEND_COMPLETE=1 << 8 | 1 << 2;//0x104 = 0001 0000 0100
	
	/**遍历文件时出错 */
	public static final int ERROR_TRAVERSAL=1 << 9 | 1;//0x201 = 513
}

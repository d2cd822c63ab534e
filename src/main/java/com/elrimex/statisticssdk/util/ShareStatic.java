package com.elrimex.statisticssdk.util;

import com.elrimex.statisticssdk.model.SendData;
import com.elrimex.statisticssdk.model.WriteData;

/**
 * 静态体
 */
public class ShareStatic {
	
	/**点击次数*/
	public volatile static int on_click_num = 0;
	/**点击事件KEYCODE串*/	
	public volatile static StringBuilder kcSb = new StringBuilder();
	/**缓存文件名称，跳转文件切换*/
	public volatile static String userFileName="";
	
	//--------------------send操作
	/**发送线程是否正在写操作*/
	public volatile static boolean isSendTheadRunning=false;
	//--------------------write操作
	/**备份线程是否正在写操作*/	
	public volatile static boolean isWriteTheadRunning=false;	
	//--------------------keycode 操作
	/**KEYCODE线程是否正在写操作*/
	public volatile static boolean isKeyCodeTheadRunning=false;
	/**KeyCode串首字母*/
	public volatile static String Topkey="";
	
	//--------------------队列
	/**发送队列*/
	public static ArrayQueue<SendData> sendQuene = new ArrayQueue<SendData>();
	/**备份队列*/
	public static ArrayQueue<WriteData> writeQuene = new ArrayQueue<WriteData>();	
	/**事件KEYCODE队列*/
	public static ArrayQueue<String> keyCodeQuene = new ArrayQueue<String>();
	
}

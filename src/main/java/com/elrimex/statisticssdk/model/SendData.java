/*
 * One batch of comma-joined codes bound for upload, with its retry count and the file it falls
 * back to; toAssembly turns it into request parameters.
 */
package com.elrimex.statisticssdk.model;

import com.elrimex.statisticssdk.core.StatisticsConfiguration;

import java.util.HashMap;
import java.util.Map;

public class SendData
{
    /** 发送失败次数 */
    public int send_fail_num = 0;
    /** 要发送的数据 */
    public String sendInfo;
    /** 用户名id */
    public String userCode = "";
    /** 存储文件名称 */
    public String fileName = "";

    public Map<String, String> toAssembly(StatisticsConfiguration configuration) {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("os", "2");
        reqMap.put("ver", configuration.baseInfo.app_version);
        reqMap.put("devid", configuration.baseInfo.device_id);
        // An empty userCode, the default, means the configured uid is sent; baseInfo must be
        // non-null.
        reqMap.put("uid", "".equals(userCode) ? configuration.baseInfo.uid : userCode);
        reqMap.put("mid", configuration.baseInfo.market_id);
        reqMap.put("city", configuration.baseInfo.cityCode);              
        reqMap.put("dm_code", sendInfo);
        return reqMap;
    }
}

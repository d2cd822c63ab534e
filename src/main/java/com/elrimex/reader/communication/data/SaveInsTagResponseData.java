package com.elrimex.reader.communication.data;

/**
 * 保存用户兴趣标签
 */
public class SaveInsTagResponseData extends JSONResponseData {
}

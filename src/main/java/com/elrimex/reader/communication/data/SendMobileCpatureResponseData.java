package com.elrimex.reader.communication.data;

/**
 * 发送验证码
 */
public class SendMobileCpatureResponseData extends JSONResponseData {

}

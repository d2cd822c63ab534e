package com.elrimex.reader.communication.data;

/**
 * 重置密码
 */
public class ResetPasswordResponseData extends JSONResponseData {

}

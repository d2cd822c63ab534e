package com.elrimex.reader.communication.data;

/**
 * 用户中心版主身份接口返回数据
 */
public class UpdateModUserInfoResponseData extends JSONResponseData {

}

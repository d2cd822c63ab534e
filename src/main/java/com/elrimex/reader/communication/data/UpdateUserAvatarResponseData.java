package com.elrimex.reader.communication.data;

/**
 * 上传头像
 */
public class UpdateUserAvatarResponseData extends JSONResponseData {

}

package com.elrimex.reader.communication.data;

/**
 * 帖子回复返回数据
 */
public class PublishPostResponseData extends JSONResponseData {

}

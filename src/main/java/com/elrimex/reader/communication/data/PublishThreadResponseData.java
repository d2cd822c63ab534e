package com.elrimex.reader.communication.data;

/**
 * 发布帖子
 */
public class PublishThreadResponseData extends JSONResponseData {

}

package com.elrimex.reader.communication.data;

/**
 * 发帖返回数据
 */
public class PublishAndEditThreadResponseData extends JSONResponseData {

}

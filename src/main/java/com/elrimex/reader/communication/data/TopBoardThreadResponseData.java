package com.elrimex.reader.communication.data;

/**
 * 置顶本版帖子
 */
public class TopBoardThreadResponseData extends JSONResponseData {

}

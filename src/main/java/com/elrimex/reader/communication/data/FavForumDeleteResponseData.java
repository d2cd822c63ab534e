package com.elrimex.reader.communication.data;

/**
 * 收藏删除返回数据
 */
public class FavForumDeleteResponseData extends JSONResponseData {
}

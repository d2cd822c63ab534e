package com.elrimex.reader.communication.data;

/**
 * 收藏版块
 */
public class FavForumAddResponseData extends JSONResponseData {
}

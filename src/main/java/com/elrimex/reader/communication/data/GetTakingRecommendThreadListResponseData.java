package com.elrimex.reader.communication.data;

/**
 * 推荐帖子
 */
public class GetTakingRecommendThreadListResponseData extends JSONResponseData {
}

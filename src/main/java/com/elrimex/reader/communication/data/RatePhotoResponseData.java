package com.elrimex.reader.communication.data;

/**
 * 图片评分
 * 
 * 
 */
public class RatePhotoResponseData extends JSONResponseData {
}

/*
 * Request carrying a publishId; the constructor fixes the publish-content endpoint.
 */
package com.elrimex.reader.communication.data;

public class GetRecommendRequestData extends JSONRequestData {

    public GetRecommendRequestData() {
        setRequestUrl("http://www.forumhub.example/api/other/getPublishContent");
    }

    /**
     * Stays "" until setPublishId is called.
     */
    private String publishId = "";

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

}

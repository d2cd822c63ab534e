/*
 * Request for a friend feed, paged by page and perPage and filtered by groupId and feedTypes.
 */
package com.elrimex.reader.communication.data;

public class GetMyFeedListRequestData extends JSONRequestData {

    /**
     * If no setter is called, the defaults ask for the first page of 10 entries, with feedTypes 1
     * and groupId 0.
     */
    private long page = 1L;

    private int groupId;

    private long feedTypes = 1;

    private long perPage = 10L;

    public GetMyFeedListRequestData() {
        // Unlike sibling requests, this URL is not an absolute http address but starts with a
        // '#dynamic' prefix.
        setRequestUrl("#dynamic/api/feed/getFriendFeed");
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getFeedTypes() {
        return feedTypes;
    }

    public void setFeedTypes(long feedTypes) {
        this.feedTypes = feedTypes;
    }

    public long getPerPage() {
        return perPage;
    }

    public void setPerPage(long perPage) {
        this.perPage = perPage;
    }
}

/*
 * Request for a hot forum list filtered by tagid, carrying two independent paging pairs: forumPage
 * with forumPageSize, and page with pageSize.
 */
package com.elrimex.reader.communication.data;

public class GetHotForumListRequestData extends JSONRequestData {
    private String tagid;
    private int forumPageSize;
    /**
     * Nothing here ties this pair to the other one; each is set separately.
     */
    private int forumPage;
    private int pageSize;
    private int page;

    /**
     * Fixes the endpoint at construction; all paging fields start at 0 and tagid at null until
     * their setters are called.
     */
    public GetHotForumListRequestData() {
        setRequestUrl("http://www.portal.example/api/forum/getHotForumList");
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public int getForumPageSize() {
        return forumPageSize;
    }

    public void setForumPageSize(int forumPageSize) {
        this.forumPageSize = forumPageSize;
    }

    public int getForumPage() {
        return forumPage;
    }

    public void setForumPage(int forumPage) {
        this.forumPage = forumPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}

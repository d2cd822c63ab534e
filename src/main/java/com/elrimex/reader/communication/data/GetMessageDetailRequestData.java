/*
 * Request for a dialogue's messages, paged by page and perPage and ordered by sortDesc.
 */
package com.elrimex.reader.communication.data;

public class GetMessageDetailRequestData extends JSONRequestData {

    public GetMessageDetailRequestData() {
        setRequestUrl("http://www.portal.example/api/message/getDialogueList");
    }
    /**
     * Declared after the constructor, but their initializers still run before its body.
     */
    private long rid;
    private long perPage;
    private long page = 1;
    /**
     * Has no accessor, so it keeps this initial value for the object's whole lifetime.
     */
    private String startTime = "1900-01-1 18:00:00";
    /**
     * A boxed Boolean, so setSortDesc(null) is accepted.
     */
    private Boolean sortDesc = true;

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getPerPage() {
        return perPage;
    }

    public void setPerPage(long perPage) {
        this.perPage = perPage;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public Boolean getSortDesc() {
        return sortDesc;
    }

    public void setSortDesc(Boolean sortDesc) {
        this.sortDesc = sortDesc;
    }
}

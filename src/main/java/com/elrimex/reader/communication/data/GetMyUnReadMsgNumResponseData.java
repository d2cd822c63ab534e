/*
 * Holds two unread counts, notice and refered, as strings taken from a JSON reply.
 */
package com.elrimex.reader.communication.data;

public class GetMyUnReadMsgNumResponseData extends JSONResponseData {

    // ＝refered(小u数) + notice（大Ｕ数）
    private String notice;
    /**
     * Both counts are Strings with no initializer, so they are null until set and must be parsed
     * as numbers before they can be added into the combined total.
     */
    private String refered;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getRefered() {
        return refered;
    }

    public void setRefered(String refered) {
        this.refered = refered;
    }
}

/*
 * Holds a favourite-thread response: thread_list, which starts empty rather than null, and
 * total_count.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetMyFavoriteThreadResponseData extends JSONResponseData {
    private List<MyFavoriteResponseData> thread_list = new ArrayList<MyFavoriteResponseData>();
    /**
     * An int here, where sibling responses use long; it is stored apart from thread_list, and
     * nothing keeps it equal to the list size.
     */
    private int total_count;

    public List<MyFavoriteResponseData> getThread_list() {
        return thread_list;
    }

    public void setThread_list(List<MyFavoriteResponseData> thread_list) {
        this.thread_list = thread_list;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }
}

/*
 * Holds a hot-forum response as forum_list, a list of FindForumList entries that starts empty
 * rather than null and is read and replaced through the ReturnList accessors. It also nests
 * HotSortForumImg, a per-forum record with logo, name, description, city, id and three counters
 * plus an isAdd flag. The list's element type is FindForumList, so nothing in this class puts
 * HotSortForumImg objects into forum_list.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetHotForumListResponseData extends JSONResponseData {
    private List<FindForumList> forum_list = new ArrayList<FindForumList>();

    /**
     * Returns the live list, so changes made through it alter this response.
     */
    public List<FindForumList> getReturnList() {
        return forum_list;
    }

    public void setReturnList(List<FindForumList> forum_list) {
        this.forum_list = forum_list;
    }

    /**
     * Non-static inner class: instances need an enclosing GetHotForumListResponseData; string
     * fields start empty and numeric ones at 0.
     */
    public class HotSortForumImg implements IResponseData {

        private String forum_logo = "";
        private String forum_name = "";
        private String description = "";
        private String cityname = "";
        private long fid;
        /**
         * These counters are int, unlike the long fid.
         */
        private int thread_count;
        private int sub_count;
        private int new_thread_count;
        /**
         * Starts false; isAdd and setAdd follow JavaBean naming for a boolean property named add.
         */
        private boolean isAdd = false;
        public boolean isAdd() {
            return isAdd;
        }
        public void setAdd(boolean isAdd) {
            this.isAdd = isAdd;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getForum_logo() {
            return forum_logo;
        }

        public void setForum_logo(String forum_logo) {
            this.forum_logo = forum_logo;
        }

        public String getForum_name() {
            return forum_name;
        }

        public void setForum_name(String forum_name) {
            this.forum_name = forum_name;
        }

        public long getFid() {
            return fid;
        }

        public void setFid(long fid) {
            this.fid = fid;
        }

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public int getThread_count() {
            return thread_count;
        }

        public void setThread_count(int thread_count) {
            this.thread_count = thread_count;
        }

        public int getSub_count() {
            return sub_count;
        }

        public void setSub_count(int sub_count) {
            this.sub_count = sub_count;
        }

        public int getNew_thread_count() {
            return new_thread_count;
        }

        public void setNew_thread_count(int new_thread_count) {
            this.new_thread_count = new_thread_count;
        }

    }
}

/*
 * Holds a response listing threads with images, as a total count plus a list of HotEditForum
 * entries that starts empty rather than null. Two accessor pairs, board_thread_list and
 * ReturnList, read and replace the same field, so a list set through either is seen by both.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetHotForumImgListResponseData extends JSONResponseData {
    private long total_count;
    private List<HotEditForum> board_thread_list = new ArrayList<HotEditForum>();

    public long getTotal_count() {
        return total_count;
    }

    public void setTotal_count(long total_count) {
        this.total_count = total_count;
    }

    public List<HotEditForum> getBoard_thread_list() {
        return board_thread_list;
    }

    public void setBoard_thread_list(List<HotEditForum> board_thread_list) {
        this.board_thread_list = board_thread_list;
    }

    /**
     * Alias of getBoard_thread_list: returns the same list object held in the field.
     */
    public List<HotEditForum> getReturnList() {
        return board_thread_list;
    }

    public void setReturnList(List<HotEditForum> board_thread_list) {
        this.board_thread_list = board_thread_list;
    }

    /**
     * Non-static inner class, so creating one outside this class needs an enclosing
     * GetHotForumImgListResponseData instance; its string fields start empty, so readers get ""
     * rather than null unless a setter stores null.
     */
    public class HotEditForum implements IResponseData {
        private long fid;
        private int finish_status;
        /**
         * Exposed through getTid and setTid rather than accessors named after the field; it has no
         * initializer, so it is null until set.
         */
        private String ref_tid;
        private String city_name = "";
        private String first_pic_url = "";
        private String subject = "";
        private String content = "";
        private String thread = "";
        /**
         * go_to_url and show_url are separate fields with separate accessors; neither is derived
         * from the other.
         */
        private String go_to_url = "";
        private String show_url = "";

        public String getShow_url() {
            return show_url;
        }

        public void setShow_url(String show_url) {
            this.show_url = show_url;
        }

        public String getThread() {
            return thread;
        }
        public void setThread(String thread) {
            this.thread = thread;
        }

        public int getFinish_status() {
            return finish_status;
        }
        public void setFinish_status(int finish_status) {
            this.finish_status = finish_status;
        }

        public long getFid() {
            return fid;
        }
        public void setFid(long fid) {
            this.fid = fid;
        }

        public String getTid() {
            return ref_tid;
        }
        public void setTid(String tid) {
            this.ref_tid = tid;
        }

        public String getCity_name() {
            return city_name;
        }
        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getFirst_pic_url() {
            return first_pic_url;
        }
        public void setFirst_pic_url(String first_pic_url) {
            this.first_pic_url = first_pic_url;
        }

        public String getSubject() {
            return subject;
        }
        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }

        public String getGo_to_url() {
            return go_to_url;
        }
        public void setGo_to_url(String go_to_url) {
            this.go_to_url = go_to_url;
        }
    }
}

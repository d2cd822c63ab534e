/*
 * Holds a photo list response: returnList of LifePhotoResponseData entries, starting empty rather
 * than null, plus picNum starting at 0. Each entry describes one photo post with its thread and
 * post ids, author, description, rating data, creation time, two image URLs and two size pairs.
 * All values are plain stored fields; nothing here computes or checks them.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetLifePhotoListResponseData extends JSONResponseData {

    private List<LifePhotoResponseData> returnList = new ArrayList<LifePhotoResponseData>();
    /**
     * Kept separately from returnList.size(); nothing here keeps the two equal.
     */
    private int picNum = 0;

    public List<LifePhotoResponseData> getReturnList() {
        return returnList;
    }

    public void setReturnList(List<LifePhotoResponseData> returnList) {
        this.returnList = returnList;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    /**
     * Non-static inner class, so each entry needs an enclosing response instance; strings start as
     * empty strings and numbers at 0.
     */
    public class LifePhotoResponseData implements IResponseData {

        /**
         * tid and pid are strings while uid is a long, so the first two must be compared with
         * equals rather than ==.
         */
        private String tid = "";
        private String pid = "";
        private long uid;
        private String userName = "";
        private String avatar = "";
        private String desc = "";
        private int rateCount;
        /**
         * Stored as a string; no date parsing or format check happens here.
         */
        private String created_at = "";
        /**
         * small_picUrl and middle_picUrl are independent; neither falls back to the other when
         * empty.
         */
        private String small_picUrl = "";
        private String middle_picUrl = "";
        /**
         * Two size pairs are stored: picwidth with picHeight, and orig_picwidth with
         * orig_picHeight. Any aspect ratio is left to the caller, for example 600 by 400 gives
         * 1.5, and a height of 0 must be checked before dividing.
         */
        private int picwidth;
        private int picHeight;
        /**
         * An int rather than a boolean; the values it takes are not defined here.
         */
        private int isRate;
        private int orig_picwidth;
        private int orig_picHeight;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getRateCount() {
            return rateCount;
        }

        public void setRateCount(int rateCount) {
            this.rateCount = rateCount;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getSmall_picUrl() {
            return small_picUrl;
        }

        public void setSmall_picUrl(String small_picUrl) {
            this.small_picUrl = small_picUrl;
        }

        public String getMiddle_picUrl() {
            return middle_picUrl;
        }

        public void setMiddle_picUrl(String middle_picUrl) {
            this.middle_picUrl = middle_picUrl;
        }

        public int getPicwidth() {
            return picwidth;
        }

        public void setPicwidth(int picwidth) {
            this.picwidth = picwidth;
        }

        public int getPicHeight() {
            return picHeight;
        }

        public void setPicHeight(int picHeight) {
            this.picHeight = picHeight;
        }

        public int getIsRate() {
            return isRate;
        }

        public void setIsRate(int isRate) {
            this.isRate = isRate;
        }

        public int getOrig_picwidth() {
            return orig_picwidth;
        }

        public void setOrig_picwidth(int orig_picwidth) {
            this.orig_picwidth = orig_picwidth;
        }

        public int getOrig_picHeight() {
            return orig_picHeight;
        }

        public void setOrig_picHeight(int orig_picHeight) {
            this.orig_picHeight = orig_picHeight;
        }
    }
}

/*
 * Reply carrying a list of photo records and a separate photo count. Each record is a
 * PhotoResponseData, a non-static inner class, so creating one needs an enclosing
 * GetPhotoListResponseData instance, as in outer.new PhotoResponseData(). Each record carries two
 * sets of picture sizes, the display width and height plus the original ones, along with small and
 * middle image addresses and the poster's details.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetPhotoListResponseData extends JSONResponseData {
    /**
     * Initialised empty so getReturnList returns a usable list until setReturnList replaces it.
     */
    private List<PhotoResponseData> returnList = new ArrayList<PhotoResponseData>();
    /**
     * picNum is stored on its own and never computed from returnList, so the two can disagree when
     * only one of them is set.
     */
    private int picNum = 0;

    /**
     * Every field has a default, strings "" and numbers 0, so getters on an unfilled record return
     * no null unless a setter stored one.
     */
    public class PhotoResponseData implements IResponseData {
        private String fid = "";
        private String tid = "";
        private String pid = "";
        /**
         * uid is a long while fid, tid and pid are strings, so matching ids across these fields
         * needs a conversion.
         */
        private long uid;
        private String userName = "";
        private String avatar = "";
        private String desc = "";
        private int rateCount;
        private String created_at = "";
        private String small_picUrl = "";
        private String middle_picUrl = "";
        /**
         * picwidth and picHeight are kept apart from orig_picwidth and orig_picHeight; nothing
         * here scales one pair from the other, so each pair must be set on its own.
         */
        private int picwidth;
        private int picHeight;
        private int isRate; // 是否推荐（必须登录,1:被推荐 0:没被推荐）
        private int orig_picwidth;
        private int orig_picHeight;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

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

    public List<PhotoResponseData> getReturnList() {
        return returnList;
    }

    public void setReturnList(List<PhotoResponseData> returnList) {
        this.returnList = returnList;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

}

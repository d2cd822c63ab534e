/*
 * Holds favourite forum ids as a String array, null until set and returned without copying.
 */
package com.elrimex.reader.communication.data;

public class GetMyFavFidsResponseData extends JSONResponseData {

    private String[] fid_list;

    public String[] getFid_list() {
        return fid_list;
    }

    public void setFid_list(String[] fid_list) {
        this.fid_list = fid_list;
    }
}

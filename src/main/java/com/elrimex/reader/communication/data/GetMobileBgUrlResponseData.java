/*
 * Carries one value, bg_url, which has no default and stays null until set.
 */
package com.elrimex.reader.communication.data;

public class GetMobileBgUrlResponseData extends JSONResponseData {
    private String bg_url;

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }
}

/*
 * Request with no fields of its own; its constructor fixes the user-query endpoint through
 * setRequestUrl.
 */
package com.elrimex.reader.communication.data;

public class GetMyNovelInfoRequestData extends JSONRequestData {

    public GetMyNovelInfoRequestData() {
        setRequestUrl("http://bookapp.novelhub.example/api/user/query");
    }
}

/*
 * Parameterless request whose constructor only fixes the favourite-forum-ids endpoint.
 */
package com.elrimex.reader.communication.data;

public class GetMyFavFidsRequestData extends JSONRequestData {
    public GetMyFavFidsRequestData() {
        setRequestUrl("http://www.portal.example/api/forum/getMyFavjiafids");
    }
}

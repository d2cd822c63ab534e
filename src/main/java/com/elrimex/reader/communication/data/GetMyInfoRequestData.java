/*
 * Parameterless request; its constructor only fixes the current-user-info endpoint.
 */
package com.elrimex.reader.communication.data;

public class GetMyInfoRequestData extends JSONRequestData {
    public GetMyInfoRequestData() {
        setRequestUrl("http://www.portal.example/api/user/getCurrentUserInfo");
    }
}

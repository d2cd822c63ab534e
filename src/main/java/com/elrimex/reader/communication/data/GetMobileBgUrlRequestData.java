/*
 * Parameterless request; its constructor only fixes the endpoint for the mobile background URL.
 */
package com.elrimex.reader.communication.data;

public class GetMobileBgUrlRequestData extends JSONRequestData {
    public GetMobileBgUrlRequestData() {
        setRequestUrl("http://www.portal.example/api/user/getMobileBgUrl");
    }
}

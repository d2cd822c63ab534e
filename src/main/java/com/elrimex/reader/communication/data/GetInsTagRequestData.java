/*
 * Parameterless request; its constructor only fixes the endpoint URL.
 */
package com.elrimex.reader.communication.data;

public class GetInsTagRequestData extends JSONRequestData {
    public GetInsTagRequestData() {
        setRequestUrl("http://www.portal.example/api/user/getInsTag");
    }
}

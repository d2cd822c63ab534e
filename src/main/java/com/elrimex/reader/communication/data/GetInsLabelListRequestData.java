/*
 * Parameterless request whose constructor only sets the endpoint URL it targets.
 */
package com.elrimex.reader.communication.data;

public class GetInsLabelListRequestData extends JSONRequestData {

    public GetInsLabelListRequestData() {
        setRequestUrl("http://www.portal.example/api/user/saveInsTag");
    }

}

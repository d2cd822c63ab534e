/*
 * Request that carries no fields; its constructor only sets the message-count endpoint.
 */
package com.elrimex.reader.communication.data;

/**
 * 得到未读消息
 *
 */
public class GetMyUnReadMsgNumRequestData extends JSONRequestData {

    public GetMyUnReadMsgNumRequestData() {
        setRequestUrl("http://www.forumhub.example/api/message/count");
    }
}

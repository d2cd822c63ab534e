/*
 * Declares a distinct response type that inherits everything from JSONResponseData.
 */
package com.elrimex.reader.communication.data;

public class WeCatchPublishThreadResponseData extends JSONResponseData {

}

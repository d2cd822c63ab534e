/*
 * Adds nothing to JSONResponseData; it only names this reply type.
 */
package com.elrimex.reader.communication.data;

public class DeleteNoticeResponseData extends JSONResponseData {
}

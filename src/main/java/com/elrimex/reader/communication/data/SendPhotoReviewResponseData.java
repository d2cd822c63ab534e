/*
 * Response type with no members of its own beyond JSONResponseData.
 */
package com.elrimex.reader.communication.data;

public class SendPhotoReviewResponseData extends JSONResponseData {

}

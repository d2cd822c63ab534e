/*
 * Response for the favourite-post call; it adds nothing to JSONResponseData.
 */
package com.elrimex.reader.communication.data;

public class AddMyFavThreadResponseData extends JSONResponseData{

}

/*
 * Response type for the album request, adding no fields to JSONResponseData.
 */
package com.elrimex.reader.communication.data;

public class AddAlbumResponseData extends JSONResponseData{

}

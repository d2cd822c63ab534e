/*
 * An empty JSONResponseData subtype; this reply carries no fields beyond the base class.
 */
package com.elrimex.reader.communication.data;

public class DeleteMyAlbumResponseData extends JSONResponseData{
}

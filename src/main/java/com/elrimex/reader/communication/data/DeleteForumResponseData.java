/*
 * An empty JSONResponseData subtype that gives this reply its own type name.
 */
package com.elrimex.reader.communication.data;

public class DeleteForumResponseData extends JSONResponseData {
}

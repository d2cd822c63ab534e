/*
 * Declares nothing of its own; only JSONResponseData members describe this reply.
 */
package com.elrimex.reader.communication.data;

public class DeleteFavPostThreadsResponseData extends JSONResponseData{
}

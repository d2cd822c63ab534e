/*
 * Adds no fields, so the reply is read only through what JSONResponseData provides.
 */
package com.elrimex.reader.communication.data;

public class DelBoardThreadResponseData extends JSONResponseData{
}

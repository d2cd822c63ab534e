/*
 * Adds no fields, so the reply exposes only what JSONResponseData holds.
 */
package com.elrimex.reader.communication.data;

public class DeleteMessageResponseData extends JSONResponseData{
}

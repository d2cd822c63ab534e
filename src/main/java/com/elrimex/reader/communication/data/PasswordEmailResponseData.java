/*
 * Adds no fields, so it carries only what JSONResponseData defines.
 */
package com.elrimex.reader.communication.data;

public class PasswordEmailResponseData extends JSONResponseData {

}

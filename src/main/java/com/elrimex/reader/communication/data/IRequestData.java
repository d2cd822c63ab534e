/*
 * Marker interface with no methods, implemented by HttpRequestData and so by every request type.
 */
package com.elrimex.reader.communication.data;

public interface IRequestData {

}

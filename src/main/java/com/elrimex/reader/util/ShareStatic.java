/*
 * Keeps one process-wide GetMyInfoResponseData, null until something assigns it.
 */
package com.elrimex.reader.util;

import com.elrimex.reader.communication.data.GetMyInfoResponseData;

public class ShareStatic {

	public static GetMyInfoResponseData hisInfo = null;

}

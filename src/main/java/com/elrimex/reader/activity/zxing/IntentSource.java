package com.elrimex.reader.activity.zxing;

/** Enumerates the possible ways a barcode scan intent can be initiated. */
enum IntentSource { NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE }

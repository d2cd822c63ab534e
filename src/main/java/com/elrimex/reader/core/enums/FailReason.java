/*
 * Four constants naming failure reasons, in declaration order: DB_ERROR, NET_ERROR, UNKNOWN,
 * IS_EMPTY.
 */
package com.elrimex.reader.core.enums;

public enum FailReason {
    DB_ERROR,
    NET_ERROR,
    UNKNOWN,
    IS_EMPTY
}

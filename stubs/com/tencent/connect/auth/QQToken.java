/*
 * Stand-in for the Tencent QQ SDK's QQToken, not Tencent's code: the (never signed-in) QQ session
 * a QQShare is made with.
 */
package com.tencent.connect.auth;

public class QQToken {
}

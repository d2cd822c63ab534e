/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication, not Baidu's code: a plain Application;
 * it starts no Baidu service.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}

/*
 * Callback for queued key codes; HandleKeyCodeTask calls onWriteSucc through the handler.
 */
package com.elrimex.statisticssdk.interfaces;

public interface LoadingListener {
    public void onWriteSucc();
    
    public void onWriteFailed(String failMsg);
}

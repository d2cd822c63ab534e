/*
 * Runs one request off the calling thread and returns the response to the Handler's thread as a
 * Message.
 */
package com.elrimex.reader.core.task;

import android.os.Handler;
import android.os.Message;

import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.IRequestData;
import com.elrimex.reader.communication.data.IResponseData;

public class CommonNetTask extends BaseTask implements Runnable {

    public CommonNetTask(int cmd, Handler handler, IRequestData requestData, ApiAccessor jSONAccessor) {
        super(cmd, handler, requestData, jSONAccessor);
    }

    @Override
    public void run() {
        try {
            // Blocks until the accessor returns, which is why this runs inside a Runnable rather
            // than on the handler's thread.
            IResponseData responseData = jSONAccessor.execute(requestData);
            Message msg = new Message();
            // The what field carries the command code and obj carries the response, so the handler
            // reads both from the one message.
            msg.what = cmd;
            msg.obj = responseData;
            handler.sendMessage(msg);
        } catch (Exception e) {
        }
    }
}

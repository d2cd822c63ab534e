/*
 * Holds what a background request needs: a command code, the request data, the accessor that runs
 * the request, and the Handler that receives the result.
 */
package com.elrimex.reader.core.task;

import android.os.Handler;

import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.IRequestData;

public class BaseTask {

    protected Handler handler;

    protected IRequestData requestData;

    protected ApiAccessor jSONAccessor;

    /**
     * Command code that subclasses copy into the result Message's what field, so the handler can
     * tell responses apart.
     */
    protected int cmd;

    public BaseTask(int cmd, Handler handler, IRequestData requestData, ApiAccessor jSONAccessor) {
        this.cmd = cmd;
        this.handler = handler;
        this.requestData = requestData;
        this.jSONAccessor = jSONAccessor;
    }
}

/*
 * Appends queued records to their files through FileUtil until the write queue is empty, pausing
 * 500 ms after each write; the running flag is set in the constructor and cleared at the end.
 */
package com.elrimex.statisticssdk.tasks;

import com.elrimex.statisticssdk.model.WriteData;
import com.elrimex.statisticssdk.util.FileUtil;
import com.elrimex.statisticssdk.util.ShareStatic;

public class WriteTask implements Runnable
{
    FileUtil fileUtil;

    public WriteTask(FileUtil fu)
    {
        ShareStatic.isWriteTheadRunning = true;
        this.fileUtil = fu;
    }

    public void run()
    {
        while (ShareStatic.writeQuene.getQueueSize() != 0)
        {
            WriteData wd = ShareStatic.writeQuene.pop();
            if (wd != null)
            {
                try
                {
                    fileUtil.writeValue(wd);
                    Thread.sleep(500);
                }
                catch (Exception e)
                {
                    // Failed records are requeued with counts 0 to 2; a fourth failure, at count
                    // 3, leaves the record out of the queue.
                    if (wd.write_fail_num < 3)
                    {
                        wd.write_fail_num++;
                        ShareStatic.writeQuene.push(wd);
                    }
                }
            }

        }
        ShareStatic.isWriteTheadRunning = false;
    }
}

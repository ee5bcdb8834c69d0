/*
 * Gives tasks a way to post callback messages through the application-wide ReadClient, fetched
 * once when the task is constructed; each sendMessage overload forwards its what, arg and obj
 * values to the matching client call.
 */
package com.lib.basicframwork.task;

import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.utils.ReadClient;

public abstract class CallBackTask extends Task {

    private ReadClient client;

    public CallBackTask(String taskName) {

        super(taskName);

        client = BaseApplication.getClient();
    }

    protected boolean sendMessage(int what){
        // If no client was available at construction, every overload returns false and sends
        // nothing; otherwise it returns the client's own result.
        if(client == null){
            return false;
        }
        return client.sendCallBackMsg(what);
    }

    protected boolean sendMessage(int what, Object obj){
        if(client == null){
            return false;
        }
        return client.sendCallBackMsg(what, obj);
    }

    protected boolean sendMessage(int what, int arg1, int arg2){
        if(client == null){
            return false;
        }
        return client.sendCallBackMsg(what, arg1, arg2);
    }

    protected boolean sendMessage(int what, int arg1, int arg2, Object obj){
        if(client == null){
            return false;
        }
        return client.sendCallBackMsg(what, arg1, arg2, obj);
    }
}

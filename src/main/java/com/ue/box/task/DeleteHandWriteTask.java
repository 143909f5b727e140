/*
 * Deletes handwriting data at the given URL. doing() runs the request through EzwebClient and
 * stores the Result. update() reads that Result, shows a toast and posts a JSON event of type
 * "handWriteDelete" with a boolean result on the default EventBus.
 */
package com.ue.box.task;

import android.app.Activity;

import com.ue.asf.task.Result;
import com.ue.asf.task.TaskItem;
import com.ue.box.util.SystemUtils;
import com.ue.box.utils.JSONHelper;
import com.ue.oa.http.EzwebClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DeleteHandWriteTask extends TaskItem{

    private Activity mActivity;
    private String url;

    public DeleteHandWriteTask(Activity activity,String url){
        this.mActivity = activity;
        this.url = url;
    }

    @Override
    public void doing() {
        Result result = EzwebClient.deleteHandWriteData(mActivity,url);
        this.setResult(result);
    }

    @Override
    public void update(Result result) {
        JSONObject jsonObject = new JSONObject();
        JSONHelper.put(jsonObject,"type","handWriteDelete");
        // A null Result counts as failure, and the event then carries result false.
        if(result != null && result.getResult()){
            SystemUtils.showToastOnUIThread(mActivity, "保存成功");
            JSONHelper.put(jsonObject,"result",true);
        }
        else{
            SystemUtils.showToastOnUIThread(mActivity, "保存失败");
            JSONHelper.put(jsonObject,"result",false);
        }
        EventBus.getDefault().post(jsonObject);
    }
}

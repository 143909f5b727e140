/*
 * Uploads queued tasks and their attachment files in the background, tracking pending, completed
 * and failed tasks in MMKV-backed lists loaded in onCreate. onCreate loads the lists and runs
 * startUpload on a pool thread. startUpload takes the head of the pending list and passes it to
 * upload. upload sends each unfinished attachment through uploadFile on its own pool thread and
 * waits for them all. It then moves the task to the completed or failed list, saves both lists and
 * calls startUpload again, so tasks run one at a time until the pending list is empty. The list
 * fields are shared by these threads and written to storage after every change.
 */
package com.ue.box.floatwindow

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.tencent.mmkv.MMKV
import com.ue.asf.task.Result
import com.ue.box.mmkv.MmkvUtil
import com.ue.oa.http.HttpClientEx
import com.ue.oa.http.UploadProgressListener

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.apache.http.impl.client.DefaultHttpClient

/*
* 点聚任务上传服务
* */
class FloatWindowService : Service() {

    var context: Context? = null;

    /**
     * A ThreadPoolExecutor with zero core threads, no thread limit and a SynchronousQueue hands
     * each job to an idle thread or starts a new one, and idle threads end after 60 seconds.
     * Because there is no limit, the thread blocked in upload waiting on its latch never keeps the
     * attachment jobs from running.
     */
    var threadPool: ExecutorService? = null;

    //待上传的
    var todoUpload: DianjuTodoListModel? = null;

    //已完成上传的
    var todoconpleteUpload: DianjuTodoListModel? = null;

    //上传失败的
    var todoFailUpload: DianjuTodoListModel? = null;

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null;
    }

    override fun onCreate() {
        super.onCreate()
        context = this@FloatWindowService;

        //线程池
        threadPool = ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue())

        //初始化待上传的
        todoUpload = MmkvUtil.todo;

        //初始化完成上传的
        todoconpleteUpload = MmkvUtil.compeleteTodo ?: DianjuTodoListModel();

        //上传失败的
        todoFailUpload = MmkvUtil.failTodo ?: DianjuTodoListModel();

        //输出日志打印所有信息
        Log.i("sadasdada", todoUpload.toString() + "");

        //上传在线程池中进行，不阻塞主线程
        threadPool?.execute { startUpload() }
    }

    /*
    * 开始上传任务
    * */
    fun startUpload() {
        val list = todoUpload?.list
        if (list != null && list.size > 0) {
            val dianjuTodoModel = list.get(0);
            upload(dianjuTodoModel);
        }
    }

    /*
    * 上传任务
    * @param  dianjuTodoModel 点聚任务
    * */
    fun upload(dianjuTodoModel: DianjuTodoModel) {
        if (dianjuTodoModel.attList != null && dianjuTodoModel.attList!!.size > 0) {
            // The latch count has to match the number of jobs the loop below submits, which are
            // the attachments whose state is false. Each job counts down exactly once, whether it
            // succeeds or fails. For example, with three attachments and one already uploaded, two
            // jobs run and the latch starts at 2.
            val todoTaskCount = dianjuTodoModel.getNeedUploadTask();

            //按待上传附件数初始化计数器
            val latch = CountDownLatch(todoTaskCount.size)
            dianjuTodoModel.uploading = true;

            for (i in 0 until dianjuTodoModel.attList!!.size) {
                val model = dianjuTodoModel.attList!!.get(i);
                if (model.state == false) {
                    threadPool?.execute {
                        val result = uploadFile(model, dianjuTodoModel);
                        // Only success sets state to true. Both branches save the pending list and
                        // count down, so one failed file never stalls the wait.
                        if (result != null && result!!.result) {
                            //更新附件状态
                            model.state = true;
                            MmkvUtil.putTodo(this.todoUpload!!)
                            latch.countDown()
                        } else {
                            //更新存储
                            MmkvUtil.putTodo(this.todoUpload!!)
                            latch.countDown()
                        }
                    }
                }
            }
            //等待所有任务结束
            latch.await();
            //说明任务己经完成
            dianjuTodoModel.uploading = false;

            //将此任务放进完成列表，设置待上传列表中移除
            if (dianjuTodoModel.checkUploadAll()) {
                // checkUploadAll decides the outcome after every job has finished. The task leaves
                // the pending list either way, which is what lets the recursive startUpload move
                // on to the next task.
                todoconpleteUpload?.list?.add(dianjuTodoModel);
                todoUpload?.list?.remove(dianjuTodoModel)
                MmkvUtil.putTodo(this.todoUpload!!)
                MmkvUtil.putCompeleteTodo(this.todoconpleteUpload!!)
            } else {
                this.todoFailUpload?.list?.add(dianjuTodoModel)
                this.todoUpload?.list?.remove(dianjuTodoModel)
                MmkvUtil.putTodo(this.todoUpload!!)
                MmkvUtil.putFailTodo(this.todoFailUpload!!)
            }

            //递归开始上次下一个
            startUpload();
        } else {
            //没有附件的任务直接放进完成列表，从待上传列表中移除，继续下一个
            todoconpleteUpload?.list?.add(dianjuTodoModel)
            // A task with a null or empty attachment list counts as completed straight away.
            this.todoUpload?.list?.remove(dianjuTodoModel)
            MmkvUtil.putTodo(this.todoUpload!!)
            MmkvUtil.putCompeleteTodo(this.todoconpleteUpload!!)
            startUpload();
        }
    }

    /*
   * 上传附件
   * @param  dianjuFile 附件
   * @param  dianjuTodoModel 点聚任务
   * */
    fun uploadFile(dianjuFile: DianjuFileModel, dianjuTodoModel: DianjuTodoModel): Result? {
        // progressFlag holds the last progress value that was saved, so a callback only triggers a
        // write when progress goes up.
        var progressFlag = 0;
        var result = HttpClientEx.uploadFile(context, dianjuFile.uploadUrl, arrayOf(dianjuFile.path), null, object : UploadProgressListener {
            override fun progress(progress: Int, client: DefaultHttpClient?) {
                //进度有增加时才更新
                if (progress > progressFlag) {
                    dianjuFile.progress = progress;
                    // Same key as MmkvUtil.KEY_TODO, so this replaces that value.
                    MMKV.defaultMMKV().encode("userid", dianjuTodoModel)

                    MmkvUtil.putTodo(this@FloatWindowService.todoUpload!!)
                    progressFlag = progress;
                }
            }
        });
        // reTryCount is kept on the file model and is not reset here. Starting from 0, a file that
        // keeps failing is tried with counts 0, 1, 2 and 3, which is four attempts, and the result
        // of the last attempt is returned. That result may be null.
        if (result != null && result!!.result) {
            //上传成功;
        } else {
            //如果没有超出3次，再次上传,
             if (dianjuFile.reTryCount < 3) {
                 dianjuFile.reTryCount++
                 result = uploadFile(dianjuFile, dianjuTodoModel);
            }
        }
        return result;
    }
}

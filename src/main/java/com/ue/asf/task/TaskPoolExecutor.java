/*
 * Runs TaskItems on a shared thread pool and reports each back through an Android Handler. A
 * singleton created in the static block owns a static ExecutorService. execute runs the item's
 * doing on a pool thread, then posts the item to the handler, which calls update with the item's
 * current Result on the handler's thread. shutdown and shutdownNow stop the pool and then block
 * the caller until it has terminated.
 */
package com.ue.asf.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ue.asf.util.Config;
import com.ue.asf.util.SystemUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskPoolExecutor {
    private static String logTag= "AbTaskPool";

    private static final boolean debugEnabled = Config.DEBUG;

    private static TaskPoolExecutor instance= null;

    private static int coreCount= 5;

    private static ExecutorService executorService= null;

    /**
     * Created with no explicit Looper, so it delivers on the Looper of the thread that loads this
     * class; that thread needs a Looper or construction fails.
     */
    private static Handler handler= new Handler() {
        @Override
        public final void handleMessage(Message message) {
            if ((message != null)&&(message.obj != null)){
                TaskItem item= (TaskItem)message.obj;
                // Reads the result at delivery time, so update gets whatever was set on the item
                // before this point, or null if nothing was.
                item.update(item.getResult());
            }
        }
    };

    static {
        coreCount = SystemUtils.getNumCores();
        instance= new TaskPoolExecutor(5*coreCount);
    }

    /**
     * 通过静态方法返回引用
     * @return
     */
    public static synchronized TaskPoolExecutor getInstance() {
        return instance;
    }


    protected TaskPoolExecutor(int maxThread) {
        //实例化ExecutorService
        //1. 无界线程池，使用SynchronousQueue作为传递工具，加快执行效率
        //2. 最大线程数是Integer.MAX_VALUE, 可认为上限是无限大
        //3. 线程最大空闲时间是60S，单位是SECONDS，也就是空闲时间短，移除快
        executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    public Future<?> execute(final TaskItem item) {
        return executorService.submit(new Runnable() {
            @Override
            public final void run() {
                try {
                    item.doing();
                    // If doing throws, no message is posted and update is never called for this
                    // item.
                    Message msg= handler.obtainMessage();
                    msg.obj= item;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 返回ExecutorService的引用
     * @return
     */
    public static ExecutorService getExecutorService() {
        return executorService;
    }



    /**
     * 立即停止已经提交的任务和线程
     */
    public void shutdownNow(){
        if(!executorService.isTerminated()){
            executorService.shutdownNow();
            listenShutdown();
        }
    }

    /**
     * 在所有任务完成后停止
     */
    public void shutdown(){
        if(!executorService.isTerminated()){
            executorService.shutdown();
            listenShutdown();
        }
    }

    /**
     * 侦听是否关闭完毕，完毕后返回
     */
    public void listenShutdown(){
        try {
            while (!executorService.awaitTermination(1, TimeUnit.MILLISECONDS)) {
                if(debugEnabled) Log.d(logTag,"线程池未关闭");
            }
            if(debugEnabled) Log.d(logTag,"线程池已关闭");
        }catch (Exception e){
            e.printStackTrace();
        }


    }

}

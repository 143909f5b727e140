/*
 * Base for a unit of work run by TaskPoolExecutor, carrying a position, an optional listener and a
 * Result. doing and update only forward to the listener and do nothing when it is null; the
 * executor calls doing on a pool thread and later update with getResult on its handler.
 */
package com.ue.asf.task;

public abstract class TaskItem {
    private int position;
    private TaskListener listener;
    private Result result;

    public TaskItem(){}

    public TaskItem(TaskListener listener){
        this.listener= listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TaskListener getListener() {
        return listener;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void doing(){
        if(this.listener!=null) this.listener.doing();
    }

    public void update(Result result) {
        if(this.listener!=null) this.listener.update(result);
    }
}

/*
 * Empty callbacks that TaskItem forwards to; subclasses override the ones they need.
 */
package com.ue.asf.task;

public class TaskListener {
    public void doing(){}
    public void update(Result result){}
}

/*
 * Reads the current thread's id, name, priority and thread group name, and joins them into one
 * labelled description string.
 */
package com.dorravo.architecture.services;

public final class ThreadDebug {

    public ThreadDebug()
    {
    }
    
    public static void logThreadInfo()
    {
        Thread thread = Thread.currentThread();
        long threadId = thread.getId();
        String threadName = thread.getName();
        int threadPriority = thread.getPriority();
        String threadGroupName = thread.getThreadGroup().getName();
        @SuppressWarnings("unused")
        String msg = threadName +":(id)"+threadId+":(priority)"+threadPriority+":(group)"+threadGroupName;
    }//EOM
}//EOC

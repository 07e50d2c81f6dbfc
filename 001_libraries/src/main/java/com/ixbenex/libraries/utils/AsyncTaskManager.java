/*
 * Runs a subclass's doInBackGround on a single thread built at construction; run() starts that
 * thread and onDestroy() interrupts it.
 */
package com.ixbenex.libraries.utils;

public abstract class AsyncTaskManager  {

    private Thread generatedThread;

    public AsyncTaskManager(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                doInBackGround();
            }
        };

        generatedThread = new Thread(runnable);

    }

    public void run(){
            execute();
    }

    public abstract void doInBackGround();

    private void execute (){
        try {
            // A Thread can start only once, so a second run() prints an
            // IllegalThreadStateException and does nothing more.
            generatedThread.start();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onDestroy(){
        generatedThread.interrupt();
    }

}

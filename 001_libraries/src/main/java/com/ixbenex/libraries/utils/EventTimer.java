package com.ixbenex.libraries.utils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class EventTimer {

    private boolean running = true;
    public long time;
    private Timer timer;
    private TimerTask timerTask;

    public abstract void onTimer();

    public EventTimer(long  millis) {
        this.timer = new Timer();
        this.time = millis;
    }

    public synchronized void startTimer() {
        scheduleTask();
    }

    // Schedules a one-shot task that fires onTimer and then reschedules itself
    private void scheduleTask()
    {
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                onTimer();
                // The task is rescheduled only after onTimer returns, and only while destroyTimer
                // has not been called, so runs never overlap and each gap is time plus onTimer's
                // own duration.
                synchronized (EventTimer.this)
                {
                    if (running)
                        scheduleTask();
                }
            }

        };

        timer.schedule(timerTask, time);
    }

    public synchronized void destroyTimer()
    {
        running = false;
        // timerTask is set only by startTimer; before that only the timer is cancelled.
        if (timerTask != null)
            timerTask.cancel();
        timer.cancel();
    }
}

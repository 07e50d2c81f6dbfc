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

    public void startTimer() {
        onInit();
    }

    // Schedules a one-shot task that fires onTimer and then reschedules itself
    private void onInit()
    {
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                onTimer();
                // The task is rescheduled only after onTimer returns, so runs never overlap and
                // each gap is time plus onTimer's own duration.
                onInit();
            }

        };

        timer.schedule(timerTask, time);
    }

    public void destroyTimer()
    {
        // timerTask is set only by startTimer, so calling this first throws NullPointerException.
        timerTask.cancel();
        timer.cancel();
    }
}

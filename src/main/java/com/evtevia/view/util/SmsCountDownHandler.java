/*
 * Counts down an SMS code timer on the looper passed in and reports each second to an optional
 * listener. start() queues START, which resets the shared counter to 90 and runs counterRunnable.
 * The runnable lowers the counter and queues WAIT or TIMEUP, and WAIT reports the value and
 * reposts the runnable a second later. stop() cancels the runnable and quits the looper, while
 * stopCount() reports time-up and cancels the runnable but leaves the looper running.
 */
package com.evtevia.view.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 短信验证码倒数
 */
public class SmsCountDownHandler extends Handler {

    private static final boolean DEBUG = false;

    @Override
    public void handleMessage(Message msg) {

        // The counter is driven by counterRunnable posting itself: START sets 90 and runs it at
        // once, it decrements first, so the first WAIT reports 89 and TIMEUP follows 89 seconds
        // later.
        switch (msg.what) {
            case START:
                counter = 90;
                post(counterRunnable);
                break;
            case WAIT:
                triggerTimeer(counter);
                // Only WAIT reschedules counterRunnable, so the count stops after TIMEUP.
                postDelayed(counterRunnable, 1000);
                break;
            case TIMEUP:
                triggerTimeer(counter);
                break;
            case STOP:
                stop();
            default:
                break;
        }
    }

    /**
     * A value of 0 means onTimeUp, and any other value means onCountDown; with no listener set the
     * tick is dropped, but counting continues.
     */
    private void triggerTimeer(int time){
        if(mOnCountDownListener != null){
            if(time != 0){
                mOnCountDownListener.onCountDown(time);
            }else{
                mOnCountDownListener.onTimeUp();
            }
        }
    }

    public SmsCountDownHandler(Looper looper) {
        super(looper);
    }

    public void start() {
        this.sendEmptyMessage(START);
    }

    private class CounterRunnable implements Runnable {

        @Override
        public void run() {
            counter--;
            if (counter == 0) {
                sendEmptyMessage(TIMEUP);
            } else {
                sendEmptyMessage(WAIT);
            }
        }

    }

    public void stop() {
        this.removeCallbacks(counterRunnable);
        // Once the looper quits, later messages, including a new start(), are not handled.
        this.getLooper().quit();
    }

    public void stopCount(){
        // Calls the listener directly, so a listener must already be set.
        mOnCountDownListener.onTimeUp();
        this.removeCallbacks(counterRunnable);
    }

    public void setOnCountDownListener(OnCountDownListener l){
        mOnCountDownListener = l;
    }

    public OnCountDownListener getOnCountDownListener() {
        return mOnCountDownListener;
    }


    public interface OnCountDownListener{
        void onCountDown(int time);
        void onTimeUp();
    }


    /**
     * Message codes read by handleMessage.
     */
    final int START = 0;

    final int WAIT = 1;

    final int TIMEUP = 2;

    final int STOP = 3;

    /**
     * The 120 is never reported, since START overwrites it with 90 before the runnable first runs.
     */
    private volatile int counter = 120;

    private CounterRunnable counterRunnable = new CounterRunnable();

    private OnCountDownListener mOnCountDownListener;

}

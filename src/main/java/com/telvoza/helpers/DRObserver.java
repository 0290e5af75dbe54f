/*
 * Countdown listener: gets the milliseconds left on each tick, then one finish call.
 */
package com.telvoza.helpers;

public interface DRObserver {

    void onTimeTick(long millisUntilFinished);

    void onTimeFinish();

}

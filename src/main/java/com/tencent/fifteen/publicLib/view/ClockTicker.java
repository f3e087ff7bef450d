/*
 * Updates a DigitalClock's shown time from the wall clock, then reposts the clock's ticker through
 * its handler, so the text refreshes each second until the clock is marked detached.
 */
package com.tencent.fifteen.publicLib.view;

import android.os.SystemClock;
import android.text.format.DateFormat;

class ClockTicker implements Runnable {
    final DigitalClock clock;

    ClockTicker(DigitalClock clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        if (this.clock.detached) {
            return;
        }

        this.clock.calendar.setTimeInMillis(System.currentTimeMillis());
        this.clock.setText(DateFormat.format(this.clock.format, this.clock.calendar));
        this.clock.invalidate();
        long now = SystemClock.uptimeMillis();
        // Aligns the next run to a whole second of uptime: at now = 12345 ms, 1000 - 345 = 655, so
        // it runs at 13000.
        long next = now + (1000 - now % 1000);
        this.clock.handler.postAtTime(this.clock.ticker, next);
    }
}

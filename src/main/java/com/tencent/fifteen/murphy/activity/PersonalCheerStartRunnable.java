/*
 * Hides the bubble by calling the activity's hideBubble when run, letting that step be scheduled
 * on a handler.
 */
package com.tencent.fifteen.murphy.activity;

class PersonalCheerStartRunnable implements Runnable {
    final PersonalCheerActivity activity;

    PersonalCheerStartRunnable(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void run() {
        this.activity.hideBubble();
    }
}

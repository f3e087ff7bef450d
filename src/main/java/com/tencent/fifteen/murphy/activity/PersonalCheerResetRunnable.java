/*
 * Clears the activity's dataReady flag when run, so the reset can be done from a posted or delayed
 * callback.
 */
package com.tencent.fifteen.murphy.activity;

class PersonalCheerResetRunnable implements Runnable {
    final PersonalCheerActivity activity;

    PersonalCheerResetRunnable(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void run() {
        this.activity.dataReady = false;
    }
}

/*
 * Runs one notification pass on the service, then saves the store so the new notified states
 * persist.
 */
package com.tencent.oma.push.notify;

class NotificationTask implements Runnable {

    final NotifyService service;

    NotificationTask(NotifyService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendNotification();
        MessageStore.getInstance().flush();
    }
}

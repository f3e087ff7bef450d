/*
 * Carries one listener and the change arguments from notifyListeners to the main handler, where
 * run makes the callback; the listener is held strongly until the runnable executes.
 */
package com.tencent.fifteen.murphy.controller;

class ResourceChangeNotifier implements Runnable {

    final DayRankResourceController controller;
    private final DayRankResourceController.ResourceChangeListener listener;
    private final int changeType;
    private final String starId;
    private final String headpic;

    ResourceChangeNotifier(DayRankResourceController resourceController, DayRankResourceController.ResourceChangeListener listener, int changeType, String starId, String headpic){
        this.controller = resourceController;
        this.listener = listener;
        this.changeType = changeType;
        this.starId = starId;
        this.headpic = headpic;
    }

    @Override
    public void run()
    {
        this.listener.onResourceChanged(this.changeType, this.starId, this.headpic);
    }
}

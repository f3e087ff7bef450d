/*
 * Routes player events to the definition view first and, only when the view does not take them, to
 * a control-panel animator built for the Definition show type. setListener gives the view the same
 * event hub as this handler.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;

import com.tencent.fifteen.murphy.view.player.PlayerControlPannelView;
import com.tencent.fifteen.murphy.view.player.PlayerDefinitionView;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

public class DefinitionController extends PlayerEventHandler {

    private PlayerDefinitionView definitionView;
    private ControlPanelAnimator controlPanel;

    public DefinitionController(Context context,PlayerDefinitionView definitionView) {
        this.definitionView = definitionView;
        this.controlPanel = new ControlPanelAnimator(context, definitionView, PlayerControlPannelView.ShowType.Definition);
    }

    @Override
    public void setListener(EventHub eventHub) {
        this.definitionView.setEventHub(eventHub);
        super.setListener(eventHub);
    }

    @Override
    public boolean handleEvent(Event event) {
        boolean res = definitionView.onEvent(event);
        // An event reaches the animator only when the view returns false, and handleEvent returns
        // true if either one took it.
        if (!res) {
            res = controlPanel.onEvent(event);
        }
        return res;
    }
}

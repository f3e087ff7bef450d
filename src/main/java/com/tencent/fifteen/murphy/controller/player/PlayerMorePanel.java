/*
 * Event handler for the More panel: the PlayerMoreView gets each event first, and only events it
 * does not consume reach a ControlPanelAnimator built over the same view with ShowType.More.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;

import com.tencent.fifteen.murphy.view.player.PlayerControlPannelView;
import com.tencent.fifteen.murphy.view.player.PlayerMoreView;
import com.tencent.ona.player.event.Event;

public class PlayerMorePanel extends PlayerEventHandler {
   private ControlPanelAnimator controlPanel;
   private PlayerMoreView moreView;

   public PlayerMorePanel(Context context, PlayerMoreView moreView) {
      this.moreView = moreView;
      this.controlPanel = new ControlPanelAnimator(context, moreView, PlayerControlPannelView.ShowType.More);
   }

   @Override
   public boolean handleOwnEvent(Event event) {
      boolean handledByView = this.moreView.onEvent(event);
      boolean result = handledByView;
      if(!handledByView) {
         // Returns the animator's answer, so false here lets the base class try the children.
         result = this.controlPanel.onEvent(event);
      }

      return result;
   }
}

/*
 * Routes player events through a tree of handlers: handleEvent tries the subclass's
 * handleOwnEvent, then walks the children depth-first, while forwardEvent sends events out through
 * the hub instead of down the tree. The hub reaches a child only when setListener runs after that
 * child was added.
 */
package com.tencent.fifteen.murphy.controller.player;

import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHandler;
import com.tencent.ona.player.event.EventHub;
import com.tencent.ona.player.event.EventProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handlers form a tree: a node passes unconsumed events to its children and shares one
 * EventHub with them.
 */
public abstract class PlayerEventHandler implements EventHandler, EventProcessor {
   /**
    * Null until setListener is called; while it is null, forwardEvent drops events.
    */
   private EventHub listener;
   /**
    * Created on the first addChild call; null means the handler is a leaf.
    */
   private List children;
   
   public void setListener(EventHub listener) {
      this.listener = listener;
      // Recurses through the whole subtree; children added after this call get no hub until
      // setListener runs again.
      this.propagateListener(listener);
   }

   // The handler itself gets the event first; children only see it if it was not consumed.
   @Override
   public boolean handleEvent(Event event) {
      boolean result = false;
      // A null event reaches no handler and yields false.
      if(event != null) {
         boolean handled = this.handleOwnEvent(event);
         if(!handled) {
            handled = this.dispatchToChildren(event);
         }

         result = handled;
      }

      return result;
   }

   // Stops at the first child that consumes the event.
   protected boolean dispatchToChildren(Event event) {
      boolean handled = false;
      boolean result;
      if(this.children != null) {
         Iterator iterator = this.children.iterator();

         while(true) {
            // Copying handled here keeps the result false when iteration ends; e.g. with children
            // A and B, where A returns false and B true, B's true is returned and any later
            // children are skipped.
            result = handled;
            if(!iterator.hasNext()) {
               break;
            }

            handled = ((PlayerEventHandler)iterator.next()).handleEvent(event);
            if(handled) {
               result = handled;
               break;
            }
         }
      } else {
         result = false;
      }

      return result;
   }

   public void forwardEvent(Event event) {
      if(this.listener != null) {
         this.listener.postEvent(event);
      }

   }

   protected void addChild(PlayerEventHandler child) {
      if(this.children == null) {
         this.children = new ArrayList();
      }

      this.children.add(child);
   }

   protected void propagateListener(EventHub listener) {
      if(this.children != null) {
         Iterator iterator = this.children.iterator();

         while(iterator.hasNext()) {
            PlayerEventHandler child = (PlayerEventHandler)iterator.next();
            child.setListener(listener);
         }
      }

   }
}

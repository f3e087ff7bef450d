/*
 * Checks how events move through a tree of PlayerEventHandler nodes wired to an EventForwarder
 * hub. The Recorder nodes log every id they get and consume just one chosen id.
 */
package com.tencent.fifteen.murphy.controller.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerEventHandlerTest {

    static class Recorder extends PlayerEventHandler {
        final List<Integer> seen = new ArrayList<Integer>();
        final int consumed;
        EventHub hub;

        Recorder(int consumed) {
            this.consumed = consumed;
        }

        @Override
        public void setListener(EventHub listener) {
            hub = listener;
            super.setListener(listener);
        }

        @Override
        public boolean onEvent(Event event) {
            seen.add(event.getId());
            // Returning true marks the event consumed; -1 is never an event id here, so a recorder
            // built with it passes everything on.
            return event.getId() == consumed;
        }
    }

    @Test
    public void hubEventsGoDownTheTreeUntilAChildConsumesThem() {
        Recorder root = new Recorder(-1);
        Recorder first = new Recorder(7);
        Recorder second = new Recorder(-1);
        root.addChild(first);
        root.addChild(second);
        EventForwarder hub = new EventForwarder(root);
        root.setListener(hub);
        // Children get the hub through their own setListener(EventHub).
        assertSame(hub, second.hub);

        // A child's event goes round through the hub to the whole tree; 7 stops at the first child.
        first.forwardEvent(Event.create(5, "x"));
        hub.publishEvent(Event.create(7));

        assertEquals(Arrays.asList(5, 7), root.seen);
        assertEquals(Arrays.asList(5, 7), first.seen);
        // Trace: no node consumes 5, so it reaches root, first and second. Root passes 7 on, then
        // first consumes it, so second never sees 7.
        assertEquals(Arrays.asList(5), second.seen);
    }
}

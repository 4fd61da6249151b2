/*
 * Moves native engine events onto the main thread and turns each into a typed visitor call.
 * dispatch() may run on any engine thread; it only queues a task on the main looper's Handler.
 * Tasks run one at a time in posting order. Each task checks the closed flag, visits the event if
 * still open, and releases it. close() only sets the flag, so events already queued are still run
 * and released, but no longer visited.
 */
package app.ptt.core;

import android.os.Handler;
import android.os.Looper;

import com.dornefen.ptt.PttpEvent;
import com.dornefen.ptt.PttpEventVisitor;
import com.dornefen.ptt.PttpPocPresenceSubscriptionStatusEvent;
import com.dornefen.ptt.PttpPocUpdatePresenceEvent;
import com.dornefen.ptt.PttpReconnectTimerDoneEvent;
import com.dornefen.ptt.PttpReconnectTimerTickEvent;
import com.dornefen.ptt.PttpRefreshIdleCallEvent;
import com.dornefen.ptt.PttpSipRegisteredEvent;
import com.dornefen.ptt.PttpSipRegisteringEvent;
import com.dornefen.ptt.PttpSipRegistrationFailedEvent;
import com.dornefen.ptt.PttpSipUnregisteredEvent;
import com.dornefen.ptt.PttpSipUpdateLocationEvent;
import com.dornefen.ptt.PttpStatusLocationRefreshEvent;
import com.dornefen.ptt.PttpStatusPublishedEvent;
import com.dornefen.ptt.PttpTalkburstDeniedEvent;
import com.dornefen.ptt.PttpTalkburstGrantedEvent;
import com.dornefen.ptt.PttpTalkburstIdleEvent;
import com.dornefen.ptt.PttpTalkburstRevokedEvent;
import com.dornefen.ptt.PttpTalkburstTakenEvent;
import com.dornefen.ptt.PttpVoiceRecorderReceivedEvent;
import com.dornefen.ptt.PttpXdmcSynchronizeEvent;

/**
 * Receives the engine's events on any thread and hands each to the visitor on the main thread,
 * in the order they came, then releases it. After close() events are released without a visit.
 */
public class PttpEventDispatcher
{
    private final PttpEventVisitor visitor;
    /**
     * Tasks posted to one Handler run in posting order, which keeps the engine's event order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so a close() on another thread is seen by deliver() on the main thread.
     */
    private volatile boolean closed = false;

    public PttpEventDispatcher(PttpEventVisitor visitor)
    {
        this.visitor = visitor;
    }

    /**
     * Called by the engine for each event.
     */
    public void dispatch(final PttpEvent event)
    {
        // The event stays unreleased while queued; deliver() is its only release point.
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                deliver(event);
            }
        });
    }

    public void close()
    {
        closed = true;
    }

    private void deliver(PttpEvent event)
    {
        // An event queued before close() but run after it is skipped here.
        if (!closed)
        {
            visit(event);
        }
        // Reached whether or not the event was visited, so skipped events are freed too.
        event.release();
    }

    /**
     * Each cast picks the matching overload of visitor.visit. An event of none of these types gets
     * no visit and is only released by deliver().
     */
    private void visit(PttpEvent event)
    {
        if (event instanceof PttpSipRegisteringEvent)
        {
            visitor.visit((PttpSipRegisteringEvent) event);
        }
        else if (event instanceof PttpSipRegisteredEvent)
        {
            visitor.visit((PttpSipRegisteredEvent) event);
        }
        else if (event instanceof PttpSipRegistrationFailedEvent)
        {
            visitor.visit((PttpSipRegistrationFailedEvent) event);
        }
        else if (event instanceof PttpSipUnregisteredEvent)
        {
            visitor.visit((PttpSipUnregisteredEvent) event);
        }
        else if (event instanceof PttpSipUpdateLocationEvent)
        {
            visitor.visit((PttpSipUpdateLocationEvent) event);
        }
        else if (event instanceof PttpTalkburstGrantedEvent)
        {
            visitor.visit((PttpTalkburstGrantedEvent) event);
        }
        else if (event instanceof PttpTalkburstTakenEvent)
        {
            visitor.visit((PttpTalkburstTakenEvent) event);
        }
        else if (event instanceof PttpTalkburstIdleEvent)
        {
            visitor.visit((PttpTalkburstIdleEvent) event);
        }
        else if (event instanceof PttpTalkburstDeniedEvent)
        {
            visitor.visit((PttpTalkburstDeniedEvent) event);
        }
        else if (event instanceof PttpTalkburstRevokedEvent)
        {
            visitor.visit((PttpTalkburstRevokedEvent) event);
        }
        else if (event instanceof PttpRefreshIdleCallEvent)
        {
            visitor.visit((PttpRefreshIdleCallEvent) event);
        }
        else if (event instanceof PttpVoiceRecorderReceivedEvent)
        {
            visitor.visit((PttpVoiceRecorderReceivedEvent) event);
        }
        else if (event instanceof PttpXdmcSynchronizeEvent)
        {
            visitor.visit((PttpXdmcSynchronizeEvent) event);
        }
        else if (event instanceof PttpPocPresenceSubscriptionStatusEvent)
        {
            visitor.visit((PttpPocPresenceSubscriptionStatusEvent) event);
        }
        else if (event instanceof PttpPocUpdatePresenceEvent)
        {
            visitor.visit((PttpPocUpdatePresenceEvent) event);
        }
        else if (event instanceof PttpStatusLocationRefreshEvent)
        {
            visitor.visit((PttpStatusLocationRefreshEvent) event);
        }
        else if (event instanceof PttpStatusPublishedEvent)
        {
            visitor.visit((PttpStatusPublishedEvent) event);
        }
        else if (event instanceof PttpReconnectTimerTickEvent)
        {
            visitor.visit((PttpReconnectTimerTickEvent) event);
        }
        else if (event instanceof PttpReconnectTimerDoneEvent)
        {
            visitor.visit((PttpReconnectTimerDoneEvent) event);
        }
    }
}

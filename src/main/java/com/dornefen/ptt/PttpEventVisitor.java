package com.dornefen.ptt;

/**
 * What the engine's events are turned into: one visit method per event class.
 * PttpEventDispatcher calls the one that matches the event's class on the main thread.
 */
public interface PttpEventVisitor
{
    void visit(PttpSipRegisteringEvent event);

    void visit(PttpSipRegisteredEvent event);

    void visit(PttpSipRegistrationFailedEvent event);

    void visit(PttpSipUnregisteredEvent event);

    void visit(PttpSipUpdateLocationEvent event);

    void visit(PttpTalkburstGrantedEvent event);

    void visit(PttpTalkburstTakenEvent event);

    void visit(PttpTalkburstIdleEvent event);

    void visit(PttpTalkburstDeniedEvent event);

    void visit(PttpTalkburstRevokedEvent event);

    void visit(PttpRefreshIdleCallEvent event);

    void visit(PttpVoiceRecorderReceivedEvent event);

    void visit(PttpXdmcSynchronizeEvent event);

    void visit(PttpPocPresenceSubscriptionStatusEvent event);

    void visit(PttpPocUpdatePresenceEvent event);

    void visit(PttpStatusLocationRefreshEvent event);

    void visit(PttpStatusPublishedEvent event);

    void visit(PttpReconnectTimerTickEvent event);

    void visit(PttpReconnectTimerDoneEvent event);
}

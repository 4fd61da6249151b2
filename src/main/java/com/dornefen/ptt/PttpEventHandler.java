package com.dornefen.ptt;

import android.location.Location;
import android.util.Log;

import app.media.Logger;

import java.io.IOException;

/**
 * Turns the engine's events into calls on the service. The events carry no data apart from the
 * voice recording, so the state is read from the service.
 */
public class PttpEventHandler implements PttpEventVisitor
{
    private static final String LOG_MODULE = "PttpEventHandler";

    // The states updateDeviceIndicator tells apart: 3 lights the busy indicator, any other
    // value the idle one.
    private static final int INDICATOR_BUSY = 3;
    private static final int INDICATOR_IDLE = 0;

    private final PTTService service;

    public PttpEventHandler(PTTService service)
    {
        this.service = service;
    }

    @Override
    public void visit(PttpSipRegisteringEvent event)
    {
        service.onConnecting();
        sendSipState();
    }

    @Override
    public void visit(PttpSipRegisteredEvent event)
    {
        service.onConnected();
        sendSipState();
    }

    @Override
    public void visit(PttpSipRegistrationFailedEvent event)
    {
        service.onConnectionFailed(service.getSipService().getState());
        sendSipState();
    }

    @Override
    public void visit(PttpSipUnregisteredEvent event)
    {
        service.onDisconnected(service.getSipService().getState());
        sendSipState();
    }

    @Override
    public void visit(PttpSipUpdateLocationEvent event)
    {
        service.notifyUiUpdate();
    }

    @Override
    public void visit(PttpTalkburstGrantedEvent event)
    {
        talkburstChanged(INDICATOR_BUSY);
    }

    @Override
    public void visit(PttpTalkburstTakenEvent event)
    {
        PttpCall activeCall = talkburstChanged(INDICATOR_BUSY);
        try
        {
            service.showIncomingCallNotification(activeCall);
        }

        catch (IOException e)
        {
            Logger.log(Log.ERROR, LOG_MODULE, "showIncomingCallNotification:e:", e);
        }
    }

    @Override
    public void visit(PttpTalkburstIdleEvent event)
    {
        talkburstChanged(INDICATOR_IDLE);
    }

    @Override
    public void visit(PttpTalkburstDeniedEvent event)
    {
        // A denied request leaves the floor as it was, so the indicator follows the call.
        talkburstChanged(floorIndicator(service.getActiveCall()));
    }

    @Override
    public void visit(PttpTalkburstRevokedEvent event)
    {
        talkburstChanged(floorIndicator(service.getActiveCall()));
    }

    @Override
    public void visit(PttpRefreshIdleCallEvent event)
    {
        service.broadcastCallIdle(service.getActiveCall());
    }

    @Override
    public void visit(PttpVoiceRecorderReceivedEvent event)
    {
        service.onVoiceRecorded(event);
    }

    @Override
    public void visit(PttpXdmcSynchronizeEvent event)
    {
        service.onXdmServiceStateChanged();
    }

    @Override
    public void visit(PttpPocPresenceSubscriptionStatusEvent event)
    {
        service.notifyUiUpdate();
    }

    @Override
    public void visit(PttpPocUpdatePresenceEvent event)
    {
        service.notifyUiUpdate();
    }

    @Override
    public void visit(PttpStatusLocationRefreshEvent event)
    {
        // The last fix goes the way every fix goes: to the presence service when connected,
        // otherwise to the offline queue.
        Location location = service.getLastLocation();
        if (location != null)
        {
            service.locationListener.onLocationChanged(location);
        }
    }

    @Override
    public void visit(PttpStatusPublishedEvent event)
    {
        service.notifyUiUpdate();
    }

    @Override
    public void visit(PttpReconnectTimerTickEvent event)
    {
        service.notifyUiUpdate();
    }

    @Override
    public void visit(PttpReconnectTimerDoneEvent event)
    {
        service.notifyUiUpdate();
    }

    private void sendSipState()
    {
        PTTService.sendServiceState(service, service.getSipService().getState());
    }

    private PttpCall talkburstChanged(int indicatorState)
    {
        PttpCall activeCall = service.getActiveCall();
        service.notifyCallStateChanged(activeCall);
        service.updateDeviceIndicator(indicatorState);
        return activeCall;
    }

    /**
     * Busy while someone holds the floor of the call, the same rule updateCallState uses.
     */
    private static int floorIndicator(PttpCall call)
    {
        if (call.getTalker().isEmpty() && call.getFloorState() == 0)
        {
            return INDICATOR_IDLE;
        }
        return INDICATOR_BUSY;
    }
}

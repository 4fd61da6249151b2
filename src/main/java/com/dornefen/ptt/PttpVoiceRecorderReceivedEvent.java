/*
 * Java handle to a native voice-recorder-received event. It exposes its recorder payload as a
 * _pttp_voice_recorder_event_s.
 */
package com.dornefen.ptt;

public class PttpVoiceRecorderReceivedEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpVoiceRecorderReceivedEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpVoiceRecorderReceivedEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpVoiceRecorderReceivedEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.release();
  }

  public _pttp_voice_recorder_event_s getVoiceRecorderEvent() {
    // The payload is wrapped as owned, so each call returns a new wrapper whose finalize() deletes
    // the pointer it received.
    return new _pttp_voice_recorder_event_s(PttpModuleJNI.PttpVoiceRecorderReceivedEvent_voice_recorder_event(swigCPtr, this), true);
  }

  @Override
  public void finalize() {
    release();
  }

  public PttpVoiceRecorderReceivedEvent() {
    this(PttpModuleJNI.new_PttpVoiceRecorderReceivedEvent__SWIG_0(), true);
  }

}

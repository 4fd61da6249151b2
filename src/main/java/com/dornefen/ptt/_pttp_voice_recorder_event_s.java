/*
 * Java handle to a native voice-recorder event record with a direction code and six byte-array
 * fields for the file name, the group, and the remote and sender identities. Each getter reads one
 * field through its own native call. The record is freed only in finalize(), and only when owned.
 */
package com.dornefen.ptt;

import app.media.jni.NativeByteArray;

public class _pttp_voice_recorder_event_s {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public _pttp_voice_recorder_event_s(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete__pttp_voice_recorder_event_s(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public int getDirection() {
    // Returns the raw int from the native field; its values are not mapped to anything here.
    return PttpModuleJNI._pttp_voice_recorder_event_s_direction_get(swigCPtr, this);
  }

  public NativeByteArray getFilename() {
    // Each call wraps a new NativeByteArray around the native result, so repeated calls return
    // distinct objects.
    return new NativeByteArray(PttpModuleJNI._pttp_voice_recorder_event_s_filename_get(swigCPtr, this));
  }

  public NativeByteArray getGroupUri() {
    return new NativeByteArray(PttpModuleJNI._pttp_voice_recorder_event_s_group_uri_get(swigCPtr, this));
  }

  public NativeByteArray getRemoteNickname() {
    // The nickname and URI getters follow the same pattern, each with one native read per call.
    return new NativeByteArray(PttpModuleJNI._pttp_voice_recorder_event_s_remote_nickname_get(swigCPtr, this));
  }

  public NativeByteArray getRemoteUri() {
    return new NativeByteArray(PttpModuleJNI._pttp_voice_recorder_event_s_remote_uri_get(swigCPtr, this));
  }

  public NativeByteArray getSenderNickname() {
    return new NativeByteArray(PttpModuleJNI._pttp_voice_recorder_event_s_sender_nickname_get(swigCPtr, this));
  }

  public NativeByteArray getSenderUri() {
    return new NativeByteArray(PttpModuleJNI._pttp_voice_recorder_event_s_sender_uri_get(swigCPtr, this));
  }

  public _pttp_voice_recorder_event_s() {
    this(PttpModuleJNI.new__pttp_voice_recorder_event_s(), true);
  }

}

/*
 * Controls a native SIP service. connect and disconnect drive it, getState returns its raw int
 * state, and three boolean queries report connection and network-wait status, each answered
 * natively from the stored pointer. Finalize frees the native service only if this wrapper owns
 * it.
 */
package com.dornefen.ptt;

public class PttpSipService {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpSipService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public void connect(int mode) {
    // mode is passed through unchanged; Java does no range check on it.
    PttpModuleJNI.PttpSipService_connect(swigCPtr, this, mode);
  }

  public void disconnect() {
    PttpModuleJNI.PttpSipService_disconnect(swigCPtr, this);
  }

  public int getState() {
    return PttpModuleJNI.PttpSipService_getState(swigCPtr, this);
  }

  public boolean isConnected() {
    return PttpModuleJNI.PttpSipService_isConnected(swigCPtr, this);
  }

  public boolean isConnectedOrConnecting() {
    return PttpModuleJNI.PttpSipService_isConnectedOrConnecting(swigCPtr, this);
  }

  public boolean isWaitingForNetworkConnection() {
    return PttpModuleJNI.PttpSipService_isWaitingForNetworkConnection(swigCPtr, this);
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpSipService(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public PttpSipService() {
    // Allocates a new native service owned by this wrapper, so finalize will delete it.
    this(PttpModuleJNI.new_PttpSipService(), true);
  }

}

package app.ptt.core;

import com.dornefen.ptt.PttpModuleJNI;

/**
 * The native audio engine the PoC client plays and records through; its pointer is handed to
 * the pttp constructor.
 */
public class NativeEngine {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public NativeEngine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_NativeEngine(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public NativeEngine() {
    this(PttpModuleJNI.new_NativeEngine(), true);
  }

}

package app.media.jni;

import com.dornefen.ptt.PttpModuleJNI;

/**
 * A native byte array (text) handed to Java. Each wrapper owns its copy and frees it when
 * finalized.
 */
public class NativeByteArray {
  public transient long swigCPtr;

  public NativeByteArray(long cPtr) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(NativeByteArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The bytes as text; never null, "" when empty.
   */
  @Override
  public String toString() {
    return PttpModuleJNI.NativeByteArray_toString(swigCPtr);
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        PttpModuleJNI.delete_NativeByteArray(swigCPtr);
        swigCPtr = 0;
      }
    }
  }

}

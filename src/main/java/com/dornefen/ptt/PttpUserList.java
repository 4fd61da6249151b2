/*
 * Presents a native user list as a java.util.List of PttpUser. get, set, add, remove, clear and
 * size go to native calls, and AbstractList builds iteration and its other methods on them. The
 * native list is freed only from finalize(), and only when owned.
 */
package com.dornefen.ptt;

import java.util.AbstractList;
import java.util.List;

public class PttpUserList extends AbstractList<PttpUser> implements List<PttpUser> {
  public static final int INITIAL_SIZE = 0;
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpUserList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpUserList(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public PttpUserList(List<? extends PttpUser> list) {
    // this() first creates an empty owned native list. Each element is then appended through
    // add(PttpUser) in the given list's iteration order.
    this();
    for(PttpUser element: list) {
      add(element);
    }
  }

  public PttpUser get(int index) {
    // The native result is wrapped as owned, so every get returns a separate wrapper that deletes
    // its pointer when released.
    return new PttpUser(PttpModuleJNI.PttpUserList_get(swigCPtr, this, index), true);
  }

  public PttpUser set(int index, PttpUser e) {
    return new PttpUser(PttpModuleJNI.PttpUserList_set(swigCPtr, this, index, PttpUser.getCPtr(e), e), true);
  }

  public void add(int index, PttpUser e) {
    PttpModuleJNI.PttpUserList_add__SWIG_1(swigCPtr, this, index, PttpUser.getCPtr(e), e);
  }

  public boolean add(PttpUser e) {
    return PttpModuleJNI.PttpUserList_add__SWIG_0(swigCPtr, this, PttpUser.getCPtr(e), e);
  }

  public PttpUser remove(int index) {
    return new PttpUser(PttpModuleJNI.PttpUserList_remove__SWIG_0(swigCPtr, this, index), true);
  }

  public void clear() {
    PttpModuleJNI.PttpUserList_clear(swigCPtr, this);
  }

  public Object clone() {
    return new PttpUserList(PttpModuleJNI.PttpUserList_clone(swigCPtr, this), true);
  }

  public PttpUserList() {
    this(PttpModuleJNI.new_PttpUserList__SWIG_0(), true);
  }

  public int size() {
    return PttpModuleJNI.PttpUserList_size(swigCPtr, this);
  }

  public boolean containsUser(PttpUser e) {
    // This asks the native list directly, instead of the inherited contains(), which would walk
    // get() and compare with equals().
    return PttpModuleJNI.PttpUserList_contains(swigCPtr, this, PttpUser.getCPtr(e), e);
  }

}

package com.ue.box.luban;

import java.io.File;

/**
 * Callbacks of one compression task; onStart fires before success or error.
 */
public interface OnCompressListener {
  /**
   * Fired before compression task starts.
   */
  void onStart();

  /**
   * Fires on success and contains a reference to the
   * compressed file
   * @param file the file
   */
  void onSuccess(File file);

  /**
   * Fires when an error occurs
   * @param e throwable
   */
  void onError(Throwable e);
}

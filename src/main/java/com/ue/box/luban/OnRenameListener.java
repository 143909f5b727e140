/*
 * Declares a callback that maps a file path to a new name string.
 */
package com.ue.box.luban;

public interface OnRenameListener {
  String rename(String filePath);
}

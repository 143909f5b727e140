/*
 * Declares a source that opens an input stream, closes it and reports its path.
 */
package com.ue.box.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
  InputStream open() throws IOException;

  void close();

  String getPath();
}

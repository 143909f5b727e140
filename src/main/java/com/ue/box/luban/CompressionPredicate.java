/*
 * Declares a yes-or-no test that a caller applies to a file path.
 */
package com.ue.box.luban;

public interface CompressionPredicate {
  boolean apply(String path);
}

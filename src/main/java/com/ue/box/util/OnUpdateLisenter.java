/*
 * Callbacks for an upgrade: success, progress as size of total, and failure.
 */
package com.ue.box.util;

public abstract class OnUpdateLisenter {
	  public abstract void succeed(boolean isFirst);  // 升级成功的监听函数
      public abstract void upldating(long size, long total);  //升级中的监听函数
      public abstract void error();  //升级失败
}

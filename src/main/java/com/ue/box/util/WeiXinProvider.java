/*
 * Subclasses androidx FileProvider without adding or overriding anything, so it behaves exactly
 * like FileProvider.
 */
package com.ue.box.util;

import androidx.core.content.FileProvider;

public class WeiXinProvider extends FileProvider {

}

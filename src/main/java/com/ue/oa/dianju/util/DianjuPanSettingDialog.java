/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.ue.oa.dianju.util;

public class DianjuPanSettingDialog
{
}

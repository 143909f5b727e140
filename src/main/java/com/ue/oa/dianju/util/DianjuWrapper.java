/*
 * An empty class with no members; DianjuViewFragment holds a field of this type.
 */
package com.ue.oa.dianju.util;

public class DianjuWrapper
{
}

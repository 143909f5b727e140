/*
 * Declares an empty public class with no fields or methods.
 */
package com.ue.box;

public class DataBindingTriggerClass {
}

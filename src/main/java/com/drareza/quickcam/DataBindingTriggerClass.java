/*
 * Declares an empty public class with no fields or methods.
 */
package com.drareza.quickcam;

public class DataBindingTriggerClass {
}

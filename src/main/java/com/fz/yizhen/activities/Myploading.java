/*
 * Declares an empty public class with no fields or methods.
 */
package com.fz.yizhen.activities;

public class Myploading {
}

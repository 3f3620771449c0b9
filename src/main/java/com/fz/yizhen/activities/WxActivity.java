/*
 * Empty class with no fields or methods.
 */
package com.fz.yizhen.activities;

public class WxActivity {
}

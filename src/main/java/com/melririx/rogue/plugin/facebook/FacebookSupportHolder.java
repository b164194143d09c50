/*
 * Empty abstract class with no members or behavior.
 */
package com.melririx.rogue.plugin.facebook;

public abstract class FacebookSupportHolder {
}

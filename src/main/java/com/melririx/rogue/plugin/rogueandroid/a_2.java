/*
 * Declares an empty abstract class with no members in this package.
 */
package com.melririx.rogue.plugin.rogueandroid;

public abstract class a_2
{

}

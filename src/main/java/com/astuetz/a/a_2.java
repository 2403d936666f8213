/*
 * Holds one int resource constant, named for a tab background.
 */
package com.astuetz.a;

public final class a_2 {
	public static final int background_tab = 0x7f07008a;
}

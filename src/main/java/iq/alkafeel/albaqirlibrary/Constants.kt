/*
 * Two compile-time integer codes, visible only within this module.
 */
package iq.alkafeel.albaqirlibrary

internal object Constants {
	/**
	 * PARENT is 0 and CHILD is 1, so the two codes never collide.
	 */
	const val PARENT = 0
	const val CHILD = 1
}

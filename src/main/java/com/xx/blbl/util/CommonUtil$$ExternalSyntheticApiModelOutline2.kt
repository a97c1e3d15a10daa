/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.xx.blbl.util

abstract class `CommonUtil$$ExternalSyntheticApiModelOutline2`

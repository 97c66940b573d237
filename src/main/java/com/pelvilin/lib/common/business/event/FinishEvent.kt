/*
 * Declares an empty class with no members, so an instance carries only its type.
 */
package com.pelvilin.lib.common.business.event

class FinishEvent

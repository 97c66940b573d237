/*
 * Declares an empty class with no members, so an instance carries nothing beyond its type.
 */
package com.pelvilin.discover.event

class RefreshDynamicEvent

/*
 * Declares an empty class with no members or behavior.
 */
package com.pelvilin.wholesale.bean

class StartGroupBean {
}

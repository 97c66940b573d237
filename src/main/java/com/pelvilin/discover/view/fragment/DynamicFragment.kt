package com.pelvilin.discover.view.fragment

/**
 * Tab types, given as the DynamicFragment argument in tab order.
 */
const val DYNAMIC_HOT = 0

const val DYNAMIC_FOLLOW =1

const val DYNAMIC_CITY =2

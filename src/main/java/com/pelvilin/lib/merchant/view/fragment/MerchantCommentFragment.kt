/*
 * Shared sort direction codes and sort column names for comment queries.
 */
package com.pelvilin.lib.merchant.view.fragment

const val SORT_ASC = 1
const val SORT_DES = 2

const val SORT_TIME = "tgc.create_time"
const val SORT_SCORE = "tgc.score"

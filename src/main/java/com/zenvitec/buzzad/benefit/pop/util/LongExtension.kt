/*
 * Formats a Long with default-locale grouping every three digits, e.g. 1234567 becomes 1,234,567
 * in an English locale.
 */
package com.zenvitec.buzzad.benefit.pop.util

import java.text.DecimalFormat

fun Long.toFormattedNumberString(): String = DecimalFormat("#,###,###").format(this)

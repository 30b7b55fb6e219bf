package com.zenvitec.buzzad.browser

/**
 * A class whose methods a page opened by the component's browser may call from JavaScript; it is
 * made by class name and added under its simple name.
 */
interface BuzzAdJavascriptInterface

package com.zenvitec.buzzad.benefit.pop.eventbus

/** The bubble went away while the pop's content screen is open: the screen shows its own close button. */
class PopContentActivityCloseButton

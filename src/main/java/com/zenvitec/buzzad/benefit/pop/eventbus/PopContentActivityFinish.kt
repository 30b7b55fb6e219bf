package com.zenvitec.buzzad.benefit.pop.eventbus

/** The pop's content screen is asked to finish. */
class PopContentActivityFinish

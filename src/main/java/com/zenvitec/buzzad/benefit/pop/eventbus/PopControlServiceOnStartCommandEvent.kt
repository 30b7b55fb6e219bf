package com.zenvitec.buzzad.benefit.pop.eventbus

/** The pop's service got its start command: [isStarted] tells whether it could start. */
data class PopControlServiceOnStartCommandEvent(val isStarted: Boolean)

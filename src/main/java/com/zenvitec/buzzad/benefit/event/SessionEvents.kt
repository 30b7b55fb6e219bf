package com.zenvitec.buzzad.benefit.event

/** Published on the component's bus when the server session of the user's profile is ready. */
class SessionReadyEvent

/** Published on the component's bus when another user's profile replaced the session's user. */
class SessionChangedEvent

package com.zenvitec.buzzad.benefit.roulette

/** What the roulette's notification does when tapped. */
interface RouletteNotificationAction

/** Told whether the roulette's notification setting changed. */
interface RouletteNotificationStatusListener

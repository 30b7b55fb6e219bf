package com.zenvitec.buzzad.benefit.pop.presentation

import com.zenvitec.buzzad.benefit.pop.PopControlService

/** The pop's service unless the PopConfig names another. */
class DefaultPopControlService : PopControlService()

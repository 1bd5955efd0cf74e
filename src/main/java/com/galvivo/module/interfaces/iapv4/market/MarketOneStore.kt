package com.galvivo.module.interfaces.iapv4.market

import com.galvivo.iapv4.IapV4Module

/** The ONE store market module. */
interface MarketOneStore : IapV4Module

package com.galvivo.core

/** Core settings read by the network layer and the modules. */
object Configuration {
    var readTimeoutSeconds: Int = 15
    var connectTimeoutSeconds: Int = 15
}

package com.prilatec.sdk.arpm.model;

/** Revenue data of a serving entry handed to an adapter; the served lists carry none yet. */
public class ARPMEntry {
}

package com.mellatec.tittlex.service;

import java.util.UUID;

/**
 * Alternate characteristics that the launcher treats like TX (state/data packets) and RX (events).
 * These are name-based UUIDs that no device offers; only the Nordic UART characteristics of
 * UartService carry data.
 */
public class SampleGattAttributes {
    public static final UUID UNKNOWN_SMARTMARKER_STATE = UUID.nameUUIDFromBytes("UNKNOWN_SMARTMARKER_STATE".getBytes());
    public static final UUID UNKNOWN_SMARTMARKER_EVENT = UUID.nameUUIDFromBytes("UNKNOWN_SMARTMARKER_EVENT".getBytes());
}

package com.caldelix.mangrovetreelibray.ioc.tinybus.model;

/**
 * Empty class with no fields or methods; it adds no behaviour.
 */
class BroadcastReceiverWire$2 {
}

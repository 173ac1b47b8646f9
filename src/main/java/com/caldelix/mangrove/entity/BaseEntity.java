package com.caldelix.mangrove.entity;

import java.io.Serializable;

/**
 * Base of the entities passed between screens in intents, so they can travel as Serializable.
 */
public class BaseEntity implements Serializable {
}

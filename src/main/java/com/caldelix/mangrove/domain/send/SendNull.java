/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package com.caldelix.mangrove.domain.send;

public class SendNull {

}

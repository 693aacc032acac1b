/*
 * Declares no methods; implementing it adds no behavior.
 */
package com.att.gs.codip.resource;

public interface ResourceFactory {

  }

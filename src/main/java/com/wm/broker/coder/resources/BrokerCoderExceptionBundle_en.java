/*
 * Inherits every key and message unchanged; the _en suffix marks the English variant.
 */
package com.wm.broker.coder.resources;

public class BrokerCoderExceptionBundle_en
  extends BrokerCoderExceptionBundle
{
}

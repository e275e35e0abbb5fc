/*
 * Empty package-private class with no members or behavior.
 */
package com.wm.broker.coder;

class BrokerCoderClosure {
}

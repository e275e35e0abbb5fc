/*
 * Declares an empty class with no fields or methods.
 */
package com.wm.msg;

public class JMSJoinCondition {
}

/*
 * A package-private class with no members.
 */
package com.wm.util.lifecycle;

class LifecycleManagerClosure
{
}

/*
 * Carries a single Node reference, previousNode, and has no behavior.
 */
package com.wm.lang.xml;

class VerificationState
{
	Node previousNode;
}

package com.wm.msg;

/**
 * The enumeration type contains all of the hints for now.
 *
 */
public enum Hint { 
	IncludeDeliver_TRUE, 
	LocalOnly_TRUE, 
	DeadLetterQueue_TRUE,
	OTHERS
}

package com.wm.io.comm;

/**
 * An interface, used to contain security information for
 * connecting to a server.  No interface methods are defined
 * as this class is to remain generic.
 */
public interface ISecurityContext
{
}

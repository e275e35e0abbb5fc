package com.wm.util.pluggable.resources;

/*
 * English specific resources for the pluggable type exceptions. 
 */
public class PluggableExceptionBundle_en extends PluggableExceptionBundle {
}

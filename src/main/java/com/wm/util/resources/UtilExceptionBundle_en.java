package com.wm.util.resources;

/**
 * English resource class for com.wm.util exceptions.
 */
public class UtilExceptionBundle_en extends UtilExceptionBundle
{
}

package com.wm.data.resources;

/**
 * The error message bundle class for English.
 */
public class BasicDataBundle_en extends BasicDataBundle
{
}

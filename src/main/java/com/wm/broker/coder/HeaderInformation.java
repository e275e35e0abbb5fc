package com.wm.broker.coder;

/**
 * Contains header information of a datum.
 */
class HeaderInformation
{
    // length of data
    int dataLength;

    // number of fields to read
    int noOfFields;
}

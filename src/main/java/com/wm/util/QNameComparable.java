package com.wm.util;

// Marker interface for name types that QName.equals delegates to. The comparison
// is done by the implementing object's equals, so "this" is always the name being compared.
public interface QNameComparable 
{

}

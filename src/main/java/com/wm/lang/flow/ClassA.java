/*
 * Plain type with one int field; CastTest uses it as an object that is not a ClassB.
 */
package com.wm.lang.flow;

class ClassA
{
  int x;
}

/*
 * Plain type with one int field; it is the cast target in all of CastTest's timed loops.
 */
package com.wm.lang.flow;

class ClassB
{
  int y;
}

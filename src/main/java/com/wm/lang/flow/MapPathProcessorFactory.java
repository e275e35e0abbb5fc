/*
 * Picks the path processor for a path from its path character: single, simple or general.
 */
package com.wm.lang.flow;

public class MapPathProcessorFactory
{
     public static final MapPathProcessorIf create (MapWmPathInfo pathInfo)
     {
         if (pathInfo.getPathCharacter() == MapWmPathInfo.PATH_SINGLE)
         {
           return new MapSinglePathProcessor (pathInfo);
         }
         else if (pathInfo.getPathCharacter() == MapWmPathInfo.PATH_SIMPLE)
         {
           return new MapSimplePathProcessor (pathInfo);
         }
         else if (pathInfo.getPathCharacter() == MapWmPathInfo.PATH_GENERAL)
         {
           return new MapWmPathProcessor (pathInfo);
         }
         // Any other path character yields null, which callers such as MapDelete and MapSet store
         // as their processor.
         return null;
     }
}

/*
 * Picks a copy strategy from the path characters of the two paths. Both single gives
 * MapCopySingle, and any mix of single and simple gives MapCopySimple. Otherwise equal data
 * dimensions give MapCopySameData, and anything else falls to the general MapCopy.
 */
package com.wm.lang.flow;

public class MapCopyFactory {
    //path character 1 and 2 are the simple (non-table) kinds of path
    public final static MapCopyIf create(MapWmPathInfo fromPath,
        MapWmPathInfo toPath) {
        if (fromPath.getPathCharacter() == MapWmPathInfo.PATH_SINGLE &&
            toPath.getPathCharacter() == MapWmPathInfo.PATH_SINGLE) {
            return new MapCopySingle(fromPath, toPath);
        }
        else if ((fromPath.getPathCharacter() == MapWmPathInfo.PATH_SINGLE ||
            fromPath.getPathCharacter() == MapWmPathInfo.PATH_SIMPLE) &&
            (toPath.getPathCharacter() == MapWmPathInfo.PATH_SINGLE ||
            toPath.getPathCharacter() == MapWmPathInfo.PATH_SIMPLE)) {
            return new MapCopySimple(fromPath, toPath);
        }
        else if (fromPath.getDataDimension() == toPath.getDataDimension()) {
            return new MapCopySameData(fromPath, toPath);
        }
        else
          return new MapCopy(fromPath, toPath);
    }
}

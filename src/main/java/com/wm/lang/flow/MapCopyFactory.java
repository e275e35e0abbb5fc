package com.wm.lang.flow;

/**
 * The tests run from most to least specific. Character 1 on both sides is a subset of the second
 * test, so it must come first.
 */
public class MapCopyFactory {
    //path character 1 and 2 are the simple (non-table) kinds of path
    public final static MapCopyIf create(MapWmPathInfo fromPath,
        MapWmPathInfo toPath) {
        if (fromPath.getPathCharacter() == 1 &&
            toPath.getPathCharacter() == 1) {
            return new MapCopySingle(fromPath, toPath);
        }
        else if ((fromPath.getPathCharacter() == 1 ||
            fromPath.getPathCharacter() == 2) &&
            (toPath.getPathCharacter() == 1 ||
            toPath.getPathCharacter() == 2)) {
            return new MapCopySimple(fromPath, toPath);
        }
        else if (fromPath.getDataDimension() == toPath.getDataDimension()) {
            return new MapCopySameData(fromPath, toPath);
        }
        else
          return new MapCopy(fromPath, toPath);
    }
}

/*
 * Collects map error and warning messages in a Logs holder and can park that holder in the
 * pipeline under the $mapError key. addLogs and removeLogs attach and detach the holder, logError
 * and logLastField append text to it, and getLogs copies the text out.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.Vector;

/**
 *
 * Map error logs for an entire MapAction
 *
 */

public class MapError
{
    public static final String MAP_ERROR = "$mapError";

    Logs           mapError;

    public MapError()
    {
        mapError = new Logs();
    }
    MapError(Logs mapError)
    {
        this.mapError = mapError;
    }
    public static MapError create(IData pipeline)
    {
        return null;
    }

    public void addLogs(IData pipeline)
    {
        if (pipeline == null)
            return;
        IDataCursor cursor = pipeline.getCursor();
        // An existing $mapError entry is left as it is, so a second addLogs does not replace the
        // first holder.
        if (!cursor.first(MAP_ERROR))
        {
            cursor.last();
            cursor.insertAfter(MAP_ERROR, mapError);
        }
        cursor.destroy();
    }

    public Logs removeLogs(IData pipeline)
    {
        if (pipeline == null)
            return null;
        Logs errLogs = null;
        IDataCursor cursor = pipeline.getCursor();
        if (cursor.first(MAP_ERROR))
        {
            // The entry is deleted even when its value is not a Logs, in which case null is
            // returned.
            if (cursor.getValue () instanceof MapError.Logs)
              errLogs = (MapError.Logs)cursor.getValue ();
            cursor.delete();
        }
        cursor.destroy();
        return errLogs;
    }

    public void logError (String name, String msg)
    {
        mapError.errLog.addElement (name + " : "  + msg);
    }
    public String[] getLogs ()
    {
        // Returns null rather than an empty array when nothing has been logged.
        if (mapError.errLog.size () == 0)
           return null;
        String[] msg = new String[mapError.errLog.size ()];
        mapError.errLog.copyInto (msg);
        return msg;
    }
    public void logLastField (String field)
    {
        // Compares only with the immediately previous field: A, A warns, but A, B, A does not. On
        // a repeat lastField stays the same, so A, A, A gives two warnings.
        if ((mapError.lastField != null) && mapError.lastField.equals (field))
           mapError.errLog.addElement ("[Warning] Map more than once for the field: " + field);
        else
           mapError.lastField = field;
    }

    class Logs
    {
        Vector errLog = new Vector();
        String lastField;
    }
}

/*
 * Writes a fixed value into the pipeline at a map path, optionally replacing %path% placeholders
 * in its strings with values from a source pipeline. The constructor converts the value through
 * the path info, and init records its NSField type and dimension. Each set call builds a
 * RunTimeMapSet, which clones the value, finds the placeholders, substitutes them and writes
 * according to the path character. Three static helpers form the placeholder chain: parseVars
 * splits text into alternating literal and variable tokens, processPath turns the variable tokens
 * into MapWmPathInfo, and substituteVars joins the pieces back into a string.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.WmPathItem;

import java.util.Vector;

/**
 *
 * Set can be two types:
 * - Get a value from pipeline.
 * - Use a string specified.
 *
 * NOTE: Because a string can be A, A/B and /A/B, format like this
 * will be string only.
 *
 */

public class MapSet
{
    private static final boolean debug = false;

    Object                data;           // A String, StringArray, IData, IDataArray
    /**
     * When true, placeholders in string values are resolved against the source pipeline on every
     * set call.
     */
    boolean               variables;
    /**
     * Passed as the overwrite argument of every MapWmPathUtil.setData call.
     */
    boolean               overwrite;
    int                   dataType;       // String = 1, IData = 2, Object Array = 3
    /**
     * Set by init alongside dataType; for a general path it must equal the path's data dimension,
     * or set throws.
     */
    int                   dataDim;

    MapWmPathInfo         mapPath;
    MapPathProcessorIf    pathProcessor;

    String                targetName;
    int                   targetType;
    int                   targetDim;

    public MapSet(Object           data,
                  boolean          variables,
                  boolean          overwrite,
                  MapWmPathInfo    mapPath)
    {
        this.mapPath = mapPath;
        this.variables = variables;
        this.overwrite = overwrite;
        // The stored value is the converted one, so init classifies what convertData returns
        // rather than the raw argument.
        this.data = mapPath.convertData (data);
        targetName = mapPath.getDataName();
        targetType  = mapPath.getDataType ();
        targetDim = mapPath.getDataDimension ();
        mapPath.setBestEffort (true);      // Always best effort for map set
        pathProcessor = MapPathProcessorFactory.create (mapPath);
        
        init();
    }

    /**
     * The array checks must come before the Object[] test, because String[], String[][] and
     * IData[] are all Object[] as well; a null value leaves dataType and dataDim at 0.
     */
    private void init()
    {
        if (data != null)
        {
          if (data instanceof String)
          {
            dataType = NSField.FIELD_STRING;
            dataDim  = NSField.DIM_SCALAR;
          }
          else if (data instanceof String[])
          {
            dataType = NSField.FIELD_STRING;
            dataDim  = NSField.DIM_ARRAY;
          }
          else if (data instanceof String[][])
          {
            dataType = NSField.FIELD_STRING;
            dataDim  = NSField.DIM_TABLE;
          }
          else if (data instanceof IData)
          {
            dataType = NSField.FIELD_RECORD;
            dataDim  = NSField.DIM_SCALAR;
          }
          else if (data instanceof IData[])
          {
            dataType = NSField.FIELD_RECORD;
            dataDim  = NSField.DIM_ARRAY;
          }
          else if (data instanceof Object[])
          {
            dataType = NSField.FIELD_OBJECT;
            dataDim  = NSField.DIM_ARRAY;
          }
          else
          {
            dataType = NSField.FIELD_OBJECT;
            dataDim  = NSField.DIM_SCALAR;
          }
        }
    }

    public void set(IData pipeline, IData source) throws Exception
    {
        // A fresh runtime object per call holds that run's clone and placeholder list;
        // substitution reassigns only that object's clonedData and leaves the data field as
        // constructed.
        RunTimeMapSet rt = new RunTimeMapSet ();
        rt.set (pipeline, source);
        rt = null;
    }

    // Substitute a value for each Object entry and
    // concatenate these into a new string.
    public static String substituteVars(Object[] list, IData pipeline)
    {
        // list alternates literal text and MapWmPathInfo, as built by processPath. Example: {"Hi
        // ", path of name, "!"} with name = "Bo" in the pipeline gives "Hi Bo!".
        StringBuffer sb = new StringBuffer();
        // Rounds down to an even count so the loop reads only full literal/path pairs; with 5
        // entries it visits 0 and 2, and entry 4 is appended after the loop.
        int length = list.length / 2 * 2;
        for(int i = 0; i < length; i += 2)
        {
            sb.append((String)list[i]);
            MapWmPathInfo pathInfo = (MapWmPathInfo)list[i + 1];
            Object ob = IDataWmPathProcessor.getNode(pipeline, pathInfo.getPathItems());
            if(ob instanceof String)
            {
                sb.append((String)ob);
            }
            else
            {
                // A missing or non-string value puts the placeholder back as %path% with ASCII
                // percent signs.
                sb.append("%" + pathInfo.path + "%");
            }
        }
        if(list.length / 2 * 2 != list.length)
        {
            sb.append((String)list[list.length - 1]);
        }
        return sb.toString();
    }

    // Find each substring surrounded by % characters.
    public static String[] parseVars(String text)
    {
        // Text with neither an ASCII nor a full-width percent sign has no placeholders.
        if(text == null || text.indexOf('%') < 0 && text.indexOf('\uFF05') < 0)
        {
            return null;
        }
        Vector tokens = new Vector();
        int index = 0;
        int last = 0;
        // flag remembers where the last closing marker ended; it supplies the trailing literal
        // when a lone marker is the final character.
        int flag = 0;
        do
        {
            int begin = -1;
            while(begin < 0)
            {
                int single_percent = text.indexOf('%', index);
                int double_percent = text.indexOf('\uFF05', index);
                // Takes whichever marker kind comes first; when neither is found, begin ends up -1
                // and the search stops.
                if(single_percent < double_percent && single_percent != -1 || double_percent == -1)
                {
                    begin = single_percent;
                }
                else
                if(double_percent < single_percent && double_percent != -1 || single_percent == -1)
                {
                    begin = double_percent;
                }
                if(begin < 0)
                {
                    break;
                }
                // A doubled percent sign is skipped
                if( (begin + 1 < text.length() ) && 
                    (text.charAt(begin + 1) == '%' || text.charAt(begin + 1) == '\uFF05')
                  )
                {
                    // Both characters of a doubled marker are stepped over, so a doubled marker
                    // never opens a variable and stays unchanged in the surrounding literal.
                    index = begin + 2;
                    begin = -1;
                }
            }
            if(begin < 0)
            {
                break;
            }
            // A marker as the very last character cannot open a variable; last is set to the end,
            // so the tail from flag, including that marker, becomes the final literal.
            if(begin + 1 >= text.length())
            {
                last = text.length();
                break;
            }
            int end = -1;
            index = begin + 1;
            while(end < 0)
            {
                // The closing marker prefers an ASCII '%' anywhere after the opener; a full-width
                // one is used only when no ASCII one follows, and doubled markers are not skipped
                // here.
                end = text.indexOf('%', index);
                if(end >= 0)
                {
                    continue;
                }
                end = text.indexOf('\uFF05', index);
                if(end < 0)
                {
                    break;
                }
            }
            // An opener without a closer stops parsing; if a variable was already found, the rest
            // of the text from last becomes the trailing literal.
            if(end < 0)
            {
                break;
            }
            // An empty literal keeps the list alternating when a variable starts at the very
            // beginning or directly after the previous one.
            if(begin == last)
            {
                tokens.addElement(new String());
            } 
            else
            {
                tokens.addElement(text.substring(last, begin));
            }
            tokens.addElement(text.substring(begin + 1, end));
            flag = last = index = end + 1;
        } while(index < text.length());
        // Ending with a literal makes the result odd-length, with a literal first and last.
        // Example: "Hello %name%!" gives {"Hello ", "name", "!"}, and "%a%" gives {"", "a", ""}.
        if(last < text.length() && tokens.size() > 1)
        {
            tokens.addElement(text.substring(last));
        }
        // After a normal end flag equals last, so this adds an empty literal; after the lone
        // trailing marker case it adds the text from the last closer to the end.
        if(last == text.length() && tokens.size() > 1)
        {
            tokens.addElement(text.substring(flag, last));
        }
        // Fewer than two tokens means no variable was found, which is reported as null, the same
        // as text without markers.
        if(tokens.size() < 2)
        {
            return null;
        }
        String result[] = new String[tokens.size()];
        tokens.copyInto(result);
        return result;
    }

    // Keep the literal text entries and convert every variable
    // entry (each second one) into a MapWmPathInfo.
    public static Object[] processPath(String[] list)
    {
        // A null list from parseVars passes through as null, which leaves RunTimeMapSet without a
        // substitution list.
        if(list == null || list.length < 1)
        {
            return null;
        }
        Object result[] = new Object[list.length];
        int length = list.length / 2 * 2;
        for(int i = 0; i < length; i += 2)
        {
            result[i] = (Object)list[i];
            // Odd positions become paths; the trailing entry of an odd-length list is copied below
            // as literal text.
            result[i + 1] = (Object)MapWmPathInfo.create(list[i + 1]);
        }
        if(list.length / 2 * 2 != list.length)
        {
            result[result.length - 1] = (Object)list[list.length - 1];
        }
        return result;
    }

    class RunTimeMapSet
    {
        Object                     clonedData;    // Runtime copy of data
        Object[]                   subList;

        public RunTimeMapSet()
        {
          // All placeholder positions are found in clonedData, so substitution writes into the
          // objects reached from it.
          clonedData = MapUtil.cloneData (data);
          if (variables && data != null)
          {
            if (data instanceof String)
            {
                // A plain string gets a flat literal/path list; for the other shapes subList
                // instead holds one {parent, position, literal/path list} entry per string that
                // contains a placeholder.
                String[] find = parseVars((String)clonedData);
                subList = processPath(find);
            }
            else
            {
                Vector vars = new Vector();
                if(clonedData instanceof String[])
                {
                    seekVariables(vars, (String[])clonedData);
                }
                else if(clonedData instanceof String[][])
                {
                    seekVariables(vars, (String[][])clonedData);
                }
                else if(clonedData instanceof IData)
                {
                    seekVariables(vars, (IData)clonedData);
                }
                else if(clonedData instanceof IData[])
                {
                    seekVariables(vars, (IData[])clonedData);
                }
                // With no placeholders subList stays null and substitute returns at once.
                if(vars.size() > 0)
                {
                    subList = new Object[vars.size()];
                    vars.copyInto(subList);
                }
            }
          }
        }

        void substitute(IData pipeline)
        {
            if(subList == null || subList.length < 1)
            {
                return;
            }
            if(data instanceof String)
            {
                // The whole string is rebuilt from the source values.
                clonedData = substituteVars(subList, pipeline);
                
                /**
                 *  If the result is still wrapped in percent signs and the
                 *  original text used full-width percent signs, keep the original text
                 */
                if (clonedData != null && clonedData instanceof String)
                {
                   String strClonedData = (String)clonedData;
                   if (strClonedData.startsWith("%") && strClonedData.endsWith("%"))
                   {
                     // An unresolved placeholder comes back from substituteVars wrapped in ASCII
                     // percent signs; when the original text has a full-width sign at either end,
                     // the original text is kept instead.
                     if (((String) (data)).startsWith("\uFF05") || ((String) (data)).endsWith("\uFF05"))
                       clonedData = data;
                   }
                }
            }
            else
            if(data instanceof String[] || data instanceof String[][] || data instanceof IData || data instanceof IData[])
            {
                for(int i = 0; i < subList.length; i++)
                {
                    // Each entry is either a String[] parent with an Integer index or an IData
                    // parent with a position-typed WmPathItem.
                    Object vars[] = (Object[])subList[i];
                    Object parent = vars[0];
                    Object list[] = (Object[])vars[2];
                    if(parent instanceof String[])
                    {
                        String array[] = (String[])parent;
                        array[((Integer)vars[1]).intValue()] = substituteVars(list, pipeline);
                    }
                    else
                    if(parent instanceof IData)
                    {
                        // The position item addresses the entry by its cursor position rather than
                        // by its key.
                        IDataWmPathProcessor.put((IData)parent, substituteVars(list, pipeline), (WmPathItem)vars[1], pipeline);
                    }
                }

            }
        }

        public void set(IData pipeline, IData source) throws Exception
        {
            // Nothing to do without a target path or a value.
            if(mapPath == null || data == null)
            {
                return;
            }
            MapError mapError = MapError.create (pipeline);

            // Placeholders are resolved against source, while the writes below go into pipeline.
            if (variables)
                substitute(source);

           // Already know of the target type
            if (mapPath.getPathCharacter() == MapWmPathInfo.PATH_SINGLE)
            {
              //-------------------------------------------------------
              // The single path has the format like this:
              //
              // path/data
              //
              // The data is the child value of the path
              // The above format could be one of the following:
              //
              // (1) Id=1234
              // (2) <Field>Back</Field>
              // (3) PersonArray[1]
              // (4) PersonArray[start, end]
              // (5) PersonArray[]
              //
              // PersonArray might be defined as terminated which will
              // lead to the disabling of the subrange indication        
              //-------------------------------------------------------
              MapWmPathUtil.setData (pipeline, MapUtil.cloneData(clonedData), dataDim, mapPath.getDataProcessor(), overwrite, mapError, source);
            }
            else if (mapPath.getPathCharacter() == MapWmPathInfo.PATH_SIMPLE)
            {
              //-------------------------------------------------------
              // The simple path has the format like this:
              //
              // path[parent]/data  (note: here parent is hierachy)
              //
              // The data is not the child value of the path, but the
              // child value of the path's parent
              // The above format could be one of the following:
              //
              // (1) Id=1234/*
              // (2) <Field>Back</Field>/Details/*
              // (3) PersonArray[1]/name
              // (4) PersonArray[end]/address/*
              // (5) PersonArray[]/$array
              //
              // The overall difference between the single path and simple path
              // is as follows:
              // (1) The simple path has two portions: path and data
              // (2) When get the path container, the single path has the parent information
              //
              // Note: End with "/$array" is taken as a 1-dim array
              //-------------------------------------------------------
              MapFlatData pathContainer = pathProcessor.createPathContainer(pipeline, null, source);
              // For a simple path the processor is MapSimplePathProcessor, which returns a
              // one-element IData[] holding the parent document, created along the way if missing;
              // that is why only parents[0] is written.
              IData[] parents = (IData[])pathContainer.getData();
              // First: set the data
              MapWmPathUtil.setData (parents[0], MapUtil.cloneData(clonedData),dataDim, mapPath.getDataProcessor(), overwrite, mapError, source);
            }
            else if (mapPath.getDataDimension () == dataDim)
            {
              // Same dimension: create one container at each path depth
              // and set the data into it
              int[]          sourceSize;
              // Same dimension on a general path: request one container at every depth (depth 3
              // gives {1, 1, 1}), then write the single value through them.
              sourceSize = new int[mapPath.getPathDepth ()];
              for (int i=0; i<sourceSize.length; i++)
                  sourceSize[i] = 1;
              MapFlatData pathContainer = pathProcessor.createPathContainer(pipeline, sourceSize, source);
              IData[] targetValues = (IData[])pathContainer.getData();
              // The value is wrapped in a one-element array for this form of setData.
              Object[] obj = new Object[1];
              obj[0] = MapUtil.cloneData(clonedData);
              MapWmPathUtil.setData(targetValues, mapPath.getDataProcessor(), obj, overwrite, mapError, source);
            }
            else
            if(mapPath.getPathCharacter() == MapWmPathInfo.PATH_GENERAL)
            {
                // Reached for a general path whose dimension differs from the value's, such as a
                // String[] set to a scalar target; any other path character falls through with no
                // write.
                throw new RuntimeException("Data doesn't have the same type or dimension.");
            }
        }

        void seekVariables(Vector varList, String list[])
        {
            // Null elements are skipped because parseVars returns null for them; each element that
            // holds a variable records the array itself and its index.
            if(list.length < 1)
            {
                return;
            }
            for(int i = 0; i < list.length; i++)
            {
                String find[] = parseVars(list[i]);
                if(find == null)
                {
                    continue;
                }
                Object vars[] = new Object[3];
                vars[0] = list;
                vars[1] = new Integer(i);
                vars[2] = processPath(find);
                varList.addElement(vars);
            }

        }

        void seekVariables(Vector varList, String table[][])
        {
            if(table.length < 1)
            {
                return;
            }
            for(int i = 0; i < table.length; i++)
            {
                // Each row is handled as its own String[] parent.
                seekVariables(varList, table[i]);
            }

        }

        void seekVariables(Vector varList, IData value)
        {
            IDataCursor cursor = value.getCursor();
            // index counts every entry, not just strings, so it matches the entry's cursor
            // position.
            int index = 0;
            while(cursor.next())
            {
                Object data = cursor.getValue();
                if(data instanceof String)
                {
                    String find[] = parseVars((String)data);
                    if(find != null)
                    {
                        Object vars[] = new Object[3];
                        vars[0] = value;
                        vars[1] = new WmPathItem(cursor.getKey(), null, index, WmPathItem.INDEX_NONE, WmPathItem.INDEX_NONE, NSField.FIELD_STRING, NSField.DIM_SCALAR);
                        ((WmPathItem) vars[1]).setPathType(WmPathItem.PATH_POSITION);
                        vars[2] = processPath(find);
                        varList.addElement(vars);
                    }
                } 
                else if(data instanceof String[])
                {
                    seekVariables(varList, (String[])data);
                } 
                else if(data instanceof String[][])
                {
                    seekVariables(varList, (String[][])data);
                } 
                else if(data instanceof IData)
                {
                    // Nested documents and lists are searched recursively, and each string records
                    // its own immediate parent.
                    seekVariables(varList, (IData)data);
                } 
                else if(data instanceof IData[])
                {
                    seekVariables(varList, (IData[])data);
                }
                index++;
            }
            cursor.destroy();
        } 

        void seekVariables(Vector varList, IData data[])
        {
            if(data.length < 1)
            {
                return;
            }
            for(int i = 0; i < data.length; i++)
            {
                seekVariables(varList, data[i]);
            }

        }


    }

}

/*
 * Walks a tree of nested IData values through one current cursor plus a stack of parent cursors.
 * down() pushes the current cursor and moves into the IData value under it, and up() destroys the
 * current cursor and resumes the parent it pops. The plain IDataCursor operations pass straight to
 * the current cursor, so they act on whichever level is current. navigate() follows a TreePath and
 * restores itself from copies taken beforehand if a step fails, and getPath() renders the stack as
 * a slash path. destroy() releases every cursor the stack holds.
 */
package com.wm.data;

import java.util.Enumeration;
import java.util.Stack;

public class DataTreeCursor  implements IDataCursor
{
	public static DataTreeCursor create(IData data)
    {
        return new DataTreeCursor(data.getCursor());
    }

    public static DataTreeCursor create(IDataCursor cursor)
    {
        return new DataTreeCursor(cursor);
    }

	private transient IDataCursor cursor;
	/**
	 * Parent cursors, outermost at the bottom; empty at the root level, where up() returns false.
	 */
	private Stack stack;

	private DataTreeCursor(IDataCursor cursor)
	{
		this.cursor = cursor;
		this.stack = new Stack();
	}

	// base functions from cursor
	public void setErrorMode(int mode) 
    { 
		cursor.setErrorMode(mode); 
	}

	public DataException getLastError() 
    { 
		return cursor.getLastError();
	}

	public boolean hasMoreErrors() 
    { 
		return cursor.hasMoreErrors();
	}

	public void home() 
    { 
		cursor.home(); 
	}

	public String getKey() 
    { 
		return cursor.getKey(); 
	}

	public Object getValue() 
    { 
		return cursor.getValue(); 
	}

	public void setKey(String key) 
    { 
		cursor.setKey(key); 
	}

	public void setValue(Object value) 
    { 
		cursor.setValue(value); 
	}

	public boolean delete() 
    { 
		return cursor.delete(); 
	}

	public void insertBefore(String key, Object value)
    { 
		cursor.insertBefore(key, value); 
	}

	public void insertAfter(String key, Object value)
    { 
		cursor.insertAfter(key, value); 
	}

	public IData insertDataBefore(String key)
    { 
		return cursor.insertDataBefore(key); 
	}

	public IData insertDataAfter(String key)
    { 
		return cursor.insertDataAfter(key); 
	}

	public boolean next()
    { 
		return cursor.next(); 
	}

	public boolean next(String key)
    { 
		return cursor.next(key); 
	}

	public boolean previous()
    { 
		return cursor.previous(); 
	}

	public boolean previous(String key)
    { 
		return cursor.previous(key); 
	}

	public boolean first()
    { 
		return cursor.first(); 
	}

	public boolean first(String key)
    { 
		return cursor.first(key); 
	}

	public boolean last()
    { 
		return cursor.last(); 
	}

	public boolean last(String key)
    { 
		return cursor.last(key); 
	}

	public boolean hasMoreData()
    { 
		return cursor.hasMoreData(); 
	}

	public IDataCursor getCursorClone()
    {
		 // Clones the current cursor and each stacked parent in order, so the copy can move and be
		 // destroyed independently of this one.
		 DataTreeCursor tc = new DataTreeCursor(cursor.getCursorClone());
		 Enumeration e = stack.elements();

		 while (e.hasMoreElements())
         {
			 tc.stack.addElement(((IDataCursor)e.nextElement()).getCursorClone());
         }

		 return tc;
	}

	// functions unique to this class
	public boolean up()
    {
		if (!stack.empty())
        {
			// The child cursor can no longer be reached once the parent is popped, so it is
			// destroyed first.
			cursor.destroy();
			cursor = (IDataCursor)stack.pop();
			return true;

		}
        else
        {
			return false;
        }
	}

	public boolean down()
    {
		Object v = getValue();

		// Only an IData value can be entered; for any other value, including null when off a row,
		// nothing changes and false is returned.
		if (v instanceof IData)
        {
			stack.push(cursor);
			
			cursor = new DataTreeCursor(((IData)v).getCursor());
			return true;
		}
        else
        {
			return false;
        }
	}

	public String getPath()
    {
		// Example: parents on key a and on the second b, with the current cursor on c, gives
		// /a/b[2]/c.
		StringBuffer sb = new StringBuffer();
		Enumeration e = stack.elements();

		while (e.hasMoreElements())
        {
			sb.append("/");
			sb.append(getPathElement((IDataCursor)e.nextElement()));
		}

		sb.append("/");
		sb.append(getPathElement(cursor));

		return sb.toString();
	}

	// key of the cursor's element, with a 1-based occurrence index if the key repeats before it
	private String getPathElement(IDataCursor c)
    {
		 // Works on a clone so that counting backwards leaves the caller's position untouched.
		 c = c.getCursorClone();
		 String key = c.getKey();
		 int i = 1;

		 // Example: on the third row keyed x, two earlier x rows are found, so i ends at 3 and the
		 // result is x[3].
		 while (c.previous(key))
         {
			 ++i;
         }

		 c.destroy();

		 if (key == null)
         {
			 key = "";
         }

		 if (i > 1)
         {
             return key + "[" + i + "]";
         }

		 return key;
	}

	public boolean navigate(String path)
    {
		boolean ok = true;

		// Copies of the current position and of the whole stack, taken before any move, are the
		// restore point if navigation fails.
		IDataCursor sc = cursor.getCursorClone();
		Stack ss = new Stack();
		Enumeration e = stack.elements();

        // Collect all elements off stack and create cursors for them.
		while (e.hasMoreElements())
        {
			ss.addElement(((IDataCursor)e.nextElement()).getCursorClone());
        }

		TreePath tp = TreePath.safeCreate(path);

		if (tp == null)
        {
			return false;
        }

		// Unwinding with up() and then home() makes an absolute path start from the root, before
		// its first row.
		if (tp.isAbsolute())
		{
			// if navigating with an absolute treepath start with the 
			// proper 'root' cursor.
			while (up());
			home();
		}
		
		e = tp.getTokens();

		while (ok && e.hasMoreElements())
        {
			TreePathToken tt = (TreePathToken)e.nextElement();
			boolean lastToken = !e.hasMoreElements();

			switch (tt.getType())
			{
         		case TreePathToken.INDEX: // key
					String key = tt.getKey();
					int idx = tt.getIndex();

					// A positive index counts matches from the front: 1 calls first(key), and 2
					// adds one next(key). Zero moves nothing. The loop keeps running after a miss,
					// but ok stays false.
					if (idx > 0 )
                    {
                        for (int i = 0; i < idx; i++)
                        {
                            if ((i != 0 || !first(key)) && (i <= 0 || !next(key)))
                            {
								ok = false;
							}
						}
					}
					else if (idx < 0)
                    {
                        // A negative index counts from the back: -1 calls last(key), and -2 adds
                        // one previous(key).
                        for (int i = 0; i > idx; i--)
                        {
                            if ((i != 0 || !last(key)) && (i >= 0 || !previous(key)))
                            {
								ok = false;
							}
						}
					}

					break;
		 		case TreePathToken.DOWN: // child
					// The results of down() and up() are not checked; only the error check below
					// can fail these steps.
					down();
					break;
         		case TreePathToken.UP: // parent
					up();
					// After going up, the parent is reset to before its first row rather than left
					// on the entry that was entered.
					home();
					break;
         		default:
					break;
			}

			// Any error reported by the current cursor fails the whole navigation.
			if (hasMoreErrors())
            {
				ok = false;
			}
		}

		// close new cursors and dispose of copies if success
		// or destroy all and restore originals if failure
		if (ok)
		{
			// On success the copies are no longer needed and are released.
			sc.destroy();
			e = ss.elements();

			while (e.hasMoreElements())
            {
				((IDataCursor)e.nextElement()).destroy();
			}
		}
        else
		{
			// On failure all moved cursors are destroyed, and the copies taken at the start become
			// this cursor's state.
			destroy();
			cursor = sc;
			stack = ss;
		}

		return ok;
	}

	public void destroy()
    {
		while (up());
		// After unwinding, only the root cursor remains to be released.
		cursor.destroy();
	}

	public String toString()
    {
		return cursor.toString();
	}
}

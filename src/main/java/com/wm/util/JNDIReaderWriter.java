package com.wm.util;

import java.util.Enumeration;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

/**
 * This class provides extended mapping of a JNDI directory to and from an IData document.
 * By default, all entries are mapped to field/value pairs in the IData document and all values
 * retain their underlying type.  Where multiple JNDI entries exist, they are mapped to a 
 * string array (or an array of byte arrays for binary values).  Attributes can be explicitly
 * "returned", at which point only those attributes will be included. This class handles reads
 * from contexts, attributes and search result enumerations, as well as writes to a context.
 */
public class JNDIReaderWriter
{
	/**
	 * An optional list of attribute names to return from the directory.  When an instance of
	 * this list exists, only those attributes will be read from the directory. When no instance 
	 * of this field exists, all attributes are read.  The keys and values are both the
	 * attribute names.
	 */
	protected Values attribNames = null;

	/**
	 * Returns a single attribute from the directory.  An effect of calling this method is that
	 * only those attributes specified will be returned from a read().  Typically, this method
	 * will be invoked once for each attribute a caller is interested in receiving.
	 * 
	 * Example: Calling returnAttribute("foo") will cause an attribute named foo to be returned.
	 * If no attribute named "foo" in found, nothing is returned.
	 * 
	 * @param _name the name of the attribute to return
	 */
	public void returnAttribute(String _name)
	{
		// initialize the attribNames, if needed
		if (attribNames == null)
			attribNames = new Values();
		
		// use the name for both the key and value
		attribNames.put(_name, _name);
	}

	/**
	 * Returns a list of attributes from the directory.  An effect of calling this method is 
	 * that only those attributes specified will be returned from a read().  Typically, this 
	 * method will be invoked once to indicate all the attributes of interest.
	 * 
	 * Example: Calling returnAttributes({"foo", "bar"}) will return all attributes that fall within
	 * this list. By calling this method, all other attributes will be ignored.
	 * 
	 * @param _attribs the array of attribute name to return from the directory
	 */
	public void returnAttributes(String[] _attribs)
	{
		// set the names to null
		this.attribNames = null;
		
		// validate the contents of the input
		if (_attribs != null)
			for (int i = 0; i < _attribs.length;  i++)
				returnAttribute(_attribs[i]);
	}

	/**
	 * Returns the complete list of attributes to return.  If all attributes are being returned,
	 * this field will be null. If a limited number of attributes are being returned, the array
	 * will contain those specific attributes.
	 * 
	 * @return the array of attributes to be returned. If all attributes are being returned, this
	 * value will be null.
	 */
	public String[] getAttributes()
	{
		// return the array of value keys or null
		return (attribNames == null ? null : attribNames.getValueKeys());
	}

	/**
	 * Causes the specified attribute to no longer be returned during a read().
	 * 
	 * @param _name the name of the attribute to ignore
	 */
	public void ignoreAttribute(String _name)
	{
		// remove the name, if it exists, from the list to return
		if (attribNames != null)
			attribNames.remove(_name);
	}

	/**
	 * An effect of calling this method is that ALL attributes will be returned from a read().
	 */
	public void removeAllAttributes()
	{
		// set the names to null
		attribNames = null;
	}

	/**
	 * Returns attribute information from a context that supports a read operation.
	 * 
	 * @param _dc a DirContext instance that supports the read operation
	 * @return a newly allocated Values instance that contains data read from the context
	 */
	public Values read(DirContext _dc)
	{
		// initialize
		Values result = null;
		
		// validate the input
		if (_dc != null)
		{
			// Errors are reported inside the returned document under "$error" and "$errorType"
			// rather than thrown, so callers must check for those keys.
			try
			{
				// read the attribute information
				Attributes attribs = _dc.getAttributes("");

				// map the attribute data to an IData document
				result = read(attribs);
			}
			catch(NamingException e)
			{
				// handle any parsing/namespace errors
				result = new Values();
				// A failure here yields a document holding only the error keys, with no attribute
				// data.
				result.put("$error", e.getMessage());
				result.put("$errorType", e.getClass().getName());
			}
		}

		// return the IData document
		return result;
	}

	/**
	 * Converts the contents of an Attributes instance to a Values instance.
	 * 
	 * @param _attribs the JNDI attributes to map
	 * @return a Values instance representing the input values
	 */
	public Values read(Attributes _attribs)
	{
		// initialize
		Values result = null;
		
		// validate the input
		if (_attribs != null)
		{
			try
			{
				// check for all attributes
				if (attribNames == null)
				{	
					// With no attribNames filter, every attribute ID on the entry is copied.
					result = valuesFromAttributes(_attribs);
				}
				else
				{
					// create our result document
					result = new Values();

					// copy the named attributes
					Enumeration enumeration = attribNames.keys();
					// Output keys follow the order of attribNames, not the order of the directory
					// entry.
					while (enumeration.hasMoreElements())
					{
						// put the attribute into the result document
						String key = (String)enumeration.nextElement();
						// A requested attribute the entry lacks comes back null, and
						// objectFromAttribute returns null for it, so the key is still put with
						// that null value.
						Attribute a = _attribs.get(key);
						result.put(key, objectFromAttribute(a));
					}
				}
			}
			catch(NamingException e)
			{
				// handle any parsing/namespace errors
				if (result == null)
					result = new Values();
				// Keys copied before the failure stay in the result, and the error keys are added
				// beside them.
				result.put("$error", e.getMessage());
				result.put("$errorType", e.getClass().getName());
			}
		}

		// return the Values instance
		return result;
	} // read()

	/**
	 * Returns named attribute information for a set of bindings in an enumeration
	 * of search results.
	 * 
	 * @param _list the enumeration of directory bindings
	 * @return a newly allocated Values[] containing the data from the enumeration
	 */
	public Values[] readAttributes(Enumeration _list)
	{
		// initialize
		Values[] output = null;

		// validate the input
		if (_list != null)
		{
			try
			{
				// init list to hand back
				List list = new List();

				// loop through enumeration
				while (_list.hasMoreElements())
				{
					// get object and attributes for this binding
					Values values = null;
					// An element that is not a SearchResult throws here; the catch below then
					// replaces the whole output with one error document.
					SearchResult sr = (SearchResult)_list.nextElement();
					Object object = sr.getObject();					
					// A bound DirContext is re-read through its own attributes, so the attribNames
					// filter still applies to it.
					if (object != null && object instanceof DirContext)
					{
						// read from the context and map to a Values instance
						DirContext dc = (DirContext)object;
						values = read(dc);						
					}
					else
					{
						// read from the attributes and map to a Values instance
						Attributes attribs = sr.getAttributes();
						values = read(attribs);
					}
					
					// put in the name
					values.put("$name", sr.getName());

					// add values to list object
					list.addElement(values);
				}

				// copy data over to outgoing object
				if (list.size() > 0)
				{
					// An empty enumeration leaves output null rather than a zero-length array.
					output = new Values[list.size()];
					list.copyInto(output);
				}
			}
			catch (Exception e)
			{
				// handle any parsing/namespace errors
				output = new Values[1];
				output[0] = new Values();
				output[0].put("$error", e.getMessage());
				output[0].put("$errorType", e.getClass().getName());
			}

		}

		// Null is returned both for a null input and for an enumeration with no elements.
		return output;
	}

	/**
	 * Returns an array of Object instances discovered during a search.
	 * 
	 * @param _list the enumeration of directory bindings
	 * @return a newly allocated Object[] containing the data from the enumeration
	 */
	public Object[] readObjects(Enumeration _list)
	{
		// initialize
		Object[] objects = null;

		// validate the inputs
		if (_list != null)
		{
			try
			{
				// init list to hand back
				List list = new List();

				// loop through enumeration
				while (_list.hasMoreElements())
				{
					// add object value to list object
					SearchResult sr = (SearchResult)_list.nextElement();
					// Null objects are kept in the list, so the array can hold null entries.
					list.addElement(sr.getObject());
				}

				// copy objects to outgoing array
				if (list.size() > 0)
				{
					objects = new Object[list.size()];
					list.copyInto(objects);
				}
			}
			catch (Exception e)
			{
				// handle any parsing/namespace errors
				objects = new Values[1];
				// On failure the array holds a single Values error document instead of search
				// objects, so callers must check the element type.
				objects[0] = new Values();
				((Values)objects[0]).put("$error", e.getMessage());
				((Values)objects[0]).put("$errorType", e.getClass().getName());
			}
		}

		return objects;
	}

	/**
	 * Converts the contents of a SearchResult enumeration to an array of Values instances.
	 * 
	 * @param _list the enumeration of SearchResult instances
	 * @return a Values[] instance representing the input values
	 */
	public Values[] read(Enumeration _list)
	{
		// initialize
		Values[] output = null;
		// List is created before the null check but only used when the input is non-null.
		List list = new List();
				
		// validate the input and process
		if (_list != null)
		{
			try
			{
				// loop through enumeration
				while (_list.hasMoreElements())
				{
					// get attributes and object
					SearchResult sr = (SearchResult)_list.nextElement();
					Attributes attribs = sr.getAttributes();
					Object object = sr.getObject();

					// add name/values/object to list object
					Values values = read(attribs);
					// "$name" is the name carried by the search result, put next to the mapped
					// attributes.
					values.put("$name", sr.getName());
					// "$object" is present only when the search result carries a bound object.
					if (object != null)
						values.put("$object", object);
					list.addElement(values);
				}

				// copy data over to outgoing object
				if (list.size() > 0)
				{
					// As in readAttributes, no results gives null rather than an empty array.
					output = new Values[list.size()];
					list.copyInto(output);
				}
			}
			catch (Exception e)
			{
				// handle any parsing/namespace errors
				output = new Values[1];
				output[0] = new Values();
				output[0].put("$error", e.getMessage());
				output[0].put("$errorType", e.getClass().getName());
			}
		}
		
		// return the output
		return output;
	}

	/**
	 * Attempts to write the object to the specified location.  If the location already
	 * exists, the underlying object is overwritten.  If the location does not exist, the
	 * object is added to the directory at that location.
	 * 
	 * @param _dc the directory to write to
	 * @param _name name of the object
	 * @param _object the object to be written
	 * @return information about the operation that occurred
	 */
	public Values write(DirContext _dc, String _name, Object _object)
	{
		// Null attributes are passed to the four-argument form.
		return write(_dc, _name, _object, null);
	}

	/**
	 * Attempts to write the object to the specified location.  If the location already exists, the
	 * underlying receives the specified attributes and object.  If the location does not exist, the
	 * object is added to the directory at that location with the specified attributes.
	 * 
	 * @param _dc the directory to write to
	 * @param _name name of the object
	 * @param _object the object to be written
	 * @param _attribs attributes to be written
	 * @return information about the operation that occurred
	 */
	public Values write(DirContext _dc, String _name, Object _object, Attributes _attribs)
	{
		// initialize
		Values result = null;
		
		// Result stays null on success, so a null return means the write went through.
		try
		{
			// initialize
			boolean overwrite = true;
			
			// check to see if the new object already exists
			try
			{
				// The looked-up value is discarded; only whether the lookup throws is checked.
				_dc.lookup(_name);
			}
			catch (Throwable t)
			{
				// Any Throwable from the lookup, including a missing name, is swallowed so the
				// write below still runs.
				overwrite = true;
			}

			// write the object to the specified location
			if (overwrite)
				_dc.rebind(_name, _object, _attribs);
			else
				_dc.bind(_name, _object, _attribs);
		}
		catch (NamingException e)
		{
			// handle any parsing/namespace errors
			result = new Values();
			// Only NamingException is turned into an error document; other exceptions from bind or
			// rebind reach the caller.
			result.put("$error", e.getMessage());
			result.put("$errorType", e.getClass().getName());
		}
		
		// return the result
		return result;
	}

	/**
	 * Returns the value of an attribute, via the getAll method of the instance.  A single
	 * value is returned as is; multiple values are returned as a byte[][] when the first
	 * value is a byte array, otherwise as a String[].
	 * 
	 * @param _a the attribute to read
	 * @return the attribute value, or null if there is none
	 * @throws NamingException an error occurred
	 */
	static public Object objectFromAttribute(Attribute _a)
		throws NamingException
	{
		// initialize
		Object object = null;

		// validate the input
		if (_a != null)
		{
			// get the object collection, one by one
			for (NamingEnumeration ne = _a.getAll(); ne.hasMore();)
			{
				// initialize
				Object first = ne.next();
				// The binary-or-string choice rests only on the first value's type.
				boolean bytes = (first instanceof byte[]);
				
				// set the first element into a list
				List list = new List();
				// The first value is already taken from the enumeration, so it is added by hand
				// before the rest are read.
				list.addElement(first);

				// read the remaining elements
				while (ne.hasMore())
					list.addElement(ne.next());

				// check for a single item
				if (list.size() == 1)
					object = first;
					
				// handle multiple items
				else if (bytes)
				{
					// A multi-valued binary attribute becomes byte[][], one row per value, for
					// example two certificates giving a length-2 array.
					byte[][] output = new byte[list.size()][];
					list.copyInto(output);
					object = output;
				}
				else
				{
					// Multi-valued non-binary attributes are returned as String[] in directory
					// order.
					String[] output = new String[list.size()];
					list.copyInto(output);
					object = output;
				}	
			}
		}

		// return the object
		return object;
	}

	/**
	 * Converts and returns an Attributes instance as a Values instance.
	 * 
	 * @param _attribs the Attributes instance to convert
	 * @return a Values instance
	 * @throws NamingException an error occurred
	 */
	static public Values valuesFromAttributes(Attributes _attribs)
		throws NamingException
	{
		// initialize
		Values values = null;
		
		// validate the input
		if (_attribs != null)
		{
			// read the attribute information
			values = new Values();

			// copy the attributes
			Enumeration enumeration = _attribs.getIDs();
			// IDs come from the entry itself, so every key the entry reports is written, even when
			// its value reads as null.
			while (enumeration.hasMoreElements())
			{
				// read the specified attribute into the result document
				String name = (String)enumeration.nextElement();
				Attribute a = _attribs.get(name);
				values.put(name, objectFromAttribute(a));
			}
		}

		// return the Values instance
		return values;
	}
}

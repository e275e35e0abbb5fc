/*
 * Holds the schema node defining a model group, keeps member elements as its own Vector contents
 * and nested models in a separate list; both add methods append every item of the given Vector in
 * order.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.xml.ElementNode;

import java.util.Enumeration;
import java.util.Vector;

public class ModelGroup extends Vector
{
	Vector _models = new Vector();
	ElementNode _def;

	public ModelGroup (ElementNode def)
	{
		_def = def;
	}

	public ElementNode getDefinition ()
	{
		return _def;
	}

	public void addElements (Vector elements)
	{
		for (int i = 0, size = elements.size(); i < size; i++)
		{
			addElement(elements.elementAt(i));
		}
	}

	public void addModels (Vector models)
	{
		for (int i = 0, size = models.size(); i < size; i++)
		{
			_models.addElement(models.elementAt(i));
		}
	}

	public Enumeration models ()
	{
		return _models.elements();
	}
}

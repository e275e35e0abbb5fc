/*
 * Holds decimal, integer and other numeric values as a BigDecimal parsed from the lexical text.
 * Comparisons parse the other value's string form as a BigDecimal and use compareTo, so unparsable
 * or missing operands give false. The value can also be written to and read from Values or IData
 * under the single key cDecimalValue, as its BigDecimal string.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.DTUtil;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;
import com.wm.util.Values;

import java.math.BigDecimal;

/**
For Decimal, numeric and integer values
**/
public class VDecimal extends CanonicalValue
{
	BigDecimal _value = null;

	/**
	  data structure keys
	 **/
	public static final String CANONICAL_DECIMAL_VALUE ="cDecimalValue";

	public void setCanonicalValue(String lexRep)  throws NSException
	{
		try
		{
			// Any parse failure, including empty or blank text, is rethrown as an INVALID_VALUE
			// NSException, and _value keeps its previous content.
			_value = new BigDecimal(lexRep);
		}
		catch (Exception e)
		{
			throw new NSException(com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle.class,com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle.INVALID_VALUE,"");
		}
	}

	public int totalDigits()
	{
		return DTUtil.getDigitCount(_value);
	}

	public int fractionDigits()
	{
		if (_value != null)
		{
			// Trailing zeros are dropped before reading the scale, and a negative scale counts as
			// zero. For example, "1.2300" gives 2, and "1200", which becomes 1.2E+3 with scale -1
			// after stripping, gives 0.
			return Math.max(_value.stripTrailingZeros().scale(), 0);
		}
		else return -1;
	}

	public boolean greaterThan(CanonicalValue cValue)
	{
		// compareTo ignores scale, so "1.0" and "1.00" compare equal in every method here; a null
		// operand or null text gives false.
		if (cValue == null || _value == null || cValue.toString() == null) return false;
		try
		{
			// The other value need not be a VDecimal; any CanonicalValue whose string parses as a
			// number can be compared.
			BigDecimal deValue = new BigDecimal(cValue.toString());
			if (_value.compareTo(deValue) <= 0)
			{
				return false;
			}
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}

	}

	public boolean lessThan(CanonicalValue cValue)
	{
		if (cValue == null || _value == null || cValue.toString() == null) return false;

		try
		{
			BigDecimal deValue = new BigDecimal(cValue.toString());
			if (_value.compareTo(deValue) >= 0)
			{
				return false;
			}
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public boolean greaterThanOrEqualTo(CanonicalValue cValue)
	{
		if (cValue == null || _value == null || cValue.toString() == null) return false;

		try
		{
			BigDecimal deValue = new BigDecimal(cValue.toString());
			if (_value.compareTo(deValue) < 0)
			{
				return false;
			}
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public boolean lessThanOrEqualTo(CanonicalValue cValue)
	{
		if (cValue == null || _value == null || cValue.toString() == null) return false;

		try
		{
			BigDecimal deValue = new BigDecimal(cValue.toString());
			if (_value.compareTo(deValue) > 0)
			{
				return false;
			}
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}


	public boolean equals(CanonicalValue cValue)
	{
		if (cValue == null || _value == null || cValue.toString() == null) return false;

		try
		{
			BigDecimal deValue = new BigDecimal(cValue.toString());
			if (_value.compareTo(deValue) != 0)
			{
				return false;
			}
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public int getType()
	{
		return TYPE_DECIMAL;
	}

	public String toString()
	{
		if (_value != null) return _value.toString();
		else return null;
	}

	public int getIntValue()
	{
		// intValue drops any fractional part, e.g. 12.9 gives 12; an unset value gives -1.
		if (_value != null) return _value.intValue();
		else return -1;
	}

	/**
	  * method for converting from Values to VDecimal
	 **/
	public void setValues(Values value)
	{
		// A missing key leaves _value untouched, while text that does not parse sets it to null.
		String temp = value.getString(CANONICAL_DECIMAL_VALUE);
		if (temp != null)
		{
			try
			{
				_value = new BigDecimal(temp);
			}
			catch (NumberFormatException e)
			{
				_value = null;
			}
		}
	}

	/**
	  * method for converting from VDecimal to Values
	 **/
	public Values getValues()
	{
		Object[][] pairs= {
			{CANONICAL_DECIMAL_VALUE,_value != null? _value.toString():null}};
		return new Values(pairs);
	}

	/**
	 * method for filling a VDecimal object from an IData object
	**/
	public void setFromData(IData value)
	{
		IDataCursor ic = value.getCursor();
		String temp = (String)IDataUtil.get(ic, CANONICAL_DECIMAL_VALUE);
		ic.destroy();
		// Same rule as setValues: an absent key keeps the value, and unparsable text sets it to
		// null.
		if (temp != null)
		{
			try
			{
				_value = new BigDecimal(temp);
			}
			catch (NumberFormatException e)
			{
				_value = null;
			}
		}
	}

	/**
	  * method to get IData object from VDecimal
	 **/
	public IData getAsData()
	{
		Object[][] pairs= {
			{CANONICAL_DECIMAL_VALUE,_value != null? _value.toString():null}};
		return IDataFactory.create(pairs);
	}


	public static void main(String[] args)
	{
		VDecimal vd = new VDecimal();
		try
		{
			// The blank string fails to parse and throws, so the empty-string call below is never
			// reached.
			vd.setCanonicalValue(" ");
			vd.setCanonicalValue("");

		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}


}

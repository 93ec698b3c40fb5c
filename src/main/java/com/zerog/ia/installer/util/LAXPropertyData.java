/*
 * Adapts a named property with a value and a comment to a two-field editor. Field 0 is the value,
 * which is shown after variable substitution but stored raw; field 1 is the comment, which is
 * edited with a CommentEditor. Labels come from LocalizedStrings.
 */
package com.zerog.ia.installer.util;

import unnamed.CommentEditor;
import unnamed.LocalizedStrings;

public class LAXPropertyData extends VariablePropertyData
{
	/**
	 * One facade instance is captured when the class loads and shared by all rows.
	 */
	private static VariableFacade facade = VariableFacade.getInstance();

	public static String[] getSerializableProperties()
	{
		return new String[]
		{
			"propertyValue",
			"propertyName",
			"propertyComment"
		};
	}

	public LAXPropertyData()
	{

	}

	public LAXPropertyData(String propertyName, String propertyValue, String propertyComment)
	{
		super(propertyName,propertyValue,propertyComment);
	}

	/**
	 * Any index other than 0 is treated as the comment field.
	 */
	public Object getFieldValue(int i)
	{
		if (i == 0)
		{
			return facade.substitute(this.propertyValue);
		}
		else
		{
			return this.getPropertyComment();
		}
	}


	public Object createEditor(int i)
	{
		if (i == 1)
		{
			return new CommentEditor();
		}
		return null;
	}


	public void setFieldValue(int i, Object value)
	{
		// The value must be a String or null, or the cast throws ClassCastException.
		String stringValue = (String)value;
		if (i == 0)
		{
			this.propertyValue = stringValue;
		}
		else
		{
			this.setPropertyComment(stringValue);
		}
	}


	public int getNumberFields()
	{
		return 2;
	}

	public String getKeyLabel()
	{
		return LocalizedStrings.getString("Designer.Customizer.property");
	}

	public String getFieldLabel(int i)
	{
		if (i == 0)
		{
			return LocalizedStrings.getString("Designer.Customizer.value");
		}
		else
		{
			return LocalizedStrings.getString("Designer.Util.LAXPopertyData.comment");
		}
	}

	public String toString()
	{
		// Example: key "a" with value "$X$" and comment "c" prints "a : " followed by the
		// substituted value, then " : c".
		return this.getKey()+" : "+this.getFieldValue(0)+" : "+this.getFieldValue(1);
	}
}

package cz.alvidor.sumatra2.ioUtils;

import java.awt.Color;

import org.w3c.dom.Element;

/**
 * Class represents a named parameter with a string value
 * and optional attributes held as name/value pairs
 */
public class Param
{
    private String name;
    private String value;
    private Param[] attributes;
    private ParamVector options;
    private Element paramElement;

    /**
     * Constructor
     *
     * @param name  Name of parameter
     * @param value Value of parameter
     */
    public Param(String name, String value)
    {
        this.name = name;
        this.value = value;
        this.attributes = null;
        this.options = null;
    }

    /**
     * Constructor
     *
     * @param name  Name of parameter
     * @param value Value of parameter
     */
    public Param(String name, int value)
    {
        this.name = name;
        this.value = String.valueOf(value);
        this.attributes = null;
        this.options = null;
    }

    /**
     * Constructor
     *
     * @param name  Name of parameter
     * @param value Value of parameter
     */
    public Param(String name, boolean value)
    {
        this.name = name;
        this.value = String.valueOf(value);
        this.attributes = null;
        this.options = null;
    }

    /**
     * Constructor
     *
     * @param name  Name of parameter
     * @param value Value of parameter
     */
    public Param(String name, Color value)
    {
        this.name = name;
        this.value = String.valueOf(value.getRed()) + "," + String.valueOf(value.getGreen()) + "," + String.valueOf(value.getBlue());
        this.attributes = null;
        this.options = null;
    }

    /**
     * Constructor
     *
     * @param name       Name of parameter
     * @param value      Value of parameter
     * @param attributes Value of parameter attributes
     */
    public Param(String name, String value, Param[] attributes)
    {
        this.name = name;
        this.value = value;
        this.attributes = attributes;
        this.options = null;
    }

    /**
     * Constructor
     *
     * @param name       Name of parameter
     * @param value      Value of parameter
     * @param attributes Value of parameter attributes
     */
    public Param(String name, int value, Param[] attributes)
    {
        this.name = name;
        this.value = String.valueOf(value);
        this.attributes = attributes;
        this.options = null;
    }

    /**
     * Constructor
     *
     * @param param creates a new instance of Param cloning the one
     *              received in parameter
     */
    public Param(Param param)
    {
        this.name = new String(param.getName());
        this.value = new String(param.getValue());
        Param[] attr = param.getAttributes();
        if (attr == null)
        {
            attributes = null;
        } else
        {
            attributes = new Param[attr.length];
            for (int i = 0; i < attr.length; i++)
            {
                this.attributes[i] = new Param(attr[i]);
            }
        }
        this.options = null;
    }


    /**
     * Get parameter name
     *
     * @return name of parameter
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get parameter value
     *
     * @return value of parameter
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Get parameter attribute names
     *
     * @return names of attributes
     */
    public String[] getAttributeNames()
    {
        if (attributes == null)
        {
            return null;
        }
        String[] names = new String[attributes.length];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = attributes[i].getName();
        }
        return names;
    }

    /**
     * Get parameter attribute value
     *
     * @param attributeName Name of the parameter from attribute we need
     * @return value of parameter
     */
    public String getAttributeValue(String attributeName)
    {
        if (attributes == null)
        {
            return null;
        }
        for (int i = 0; i < attributes.length; i++)
        {
            if (attributes[i].getName().equals(attributeName))
            {
                return attributes[i].getValue();
            }
        }
        return null;
    }

    /**
     * Get values of a parameter attributes
     *
     * @return Field of string values
     */
    public String[] getAttributeValues()
    {
        if (attributes == null)
        {
            return null;
        }
        String[] values = new String[attributes.length];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = attributes[i].getValue();
        }
        return values;
    }

    /**
     * Set value of parameter
     *
     * @param value New value of parameter
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Set name of attribute
     *
     * @param attributeIndex Index of the attribute we want to set
     * @param name           New name of attribute
     */
    public void setAttributeName(int attributeIndex, String name)
    {
        if (attributes == null)
        {
            return;
        }
        if (attributeIndex < 0 || attributeIndex >= attributes.length)
        {
            return;
        }
        attributes[attributeIndex].setName(name);
    }

    /**
     * Set attribute value; if attribute does not exist, create one
     *
     * @param attributeName  Name of the parameter from attribute we need
     * @param attributeValue New value for the attribute
     */
    public void setAttributeValue(String attributeName, String attributeValue)
    {
        if (attributes == null)
        {
            //create attributes
            attributes = new Param[1];
            attributes[0] = new Param(attributeName, attributeValue);
            return;
        }
        for (int i = 0; i < attributes.length; i++)
        {
            if (attributes[i].getName().equals(attributeName))
            {
                //attribute exists
                attributes[i].setValue(attributeValue);
                return;
            }
        }
        //create new attribute for parameter
        Param[] newAttributes = new Param[attributes.length + 1];
        for (int i = 0; i < attributes.length; i++)
        {
            newAttributes[i] = attributes[i];
        }
        newAttributes[attributes.length] = new Param(attributeName, attributeValue);
        attributes = newAttributes;
    }

    public Param[] getAttributes()
    {
        return attributes;
    }


    /**
     * Check if parameter contain an attribute
     *
     * @param attributeName Name of the parameter from attribute we need
     * @return value <tt>true</tt> if attributeName exists
     */
    public boolean containAttribute(String attributeName)
    {
        if (attributes == null)
        {
            return false;
        }
        for (int i = 0; i < attributes.length; i++)
        {
            if (attributes[i].getName().equals(attributeName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Remove an attribute of a parameter
     *
     * @param attributeName Name of the attribute
     */
    public void removeAttribute(String attributeName)
    {
        if (containAttribute(attributeName))
        {
            //there is an attribute
            if (attributes.length == 1)
            {
                attributes = null;
                return;
            }
            //there are several attributes, keep the others
            Param[] newAttributes = new Param[attributes.length - 1];
            int j = 0;
            for (int i = 0; i < attributes.length; i++)
            {
                if (!attributes[i].getName().equals(attributeName))
                {
                    newAttributes[j] = attributes[i];
                    j++;
                }
            }
            attributes = newAttributes;
        }
    }


    /**
     * Set name of parameter
     *
     * @param name New parameter name value
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        String output = "Param name: " + getName();

        output += " -> value: " + getValue();
        return output;
    }

    public void setOptions(ParamVector options)
    {
        this.options = options;
    }

    public ParamVector getOptions()
    {
        return options;
    }

    public Element getParamElement()
    {
        return paramElement;
    }

    public void setParamElement(Element el)
    {
        paramElement = el;
    }
}

package cz.alvidor.sumatra2.ioUtils;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Class represents set of parameters
 * provides manipulation with parameters and their attributes
 * implemented over Vector set
 *
 */
public class ParamVector extends Vector
{

    public ParamVector()
    {
    }

    public ParamVector(ParamVector pv)
    {
        for (int i = 0; i < pv.size(); i++)
        {
            Param p = new Param(pv.getParam(i));
            this.add(p);
        }
    }

    /**
     * Selection based constructor.
     *
     * @param paramVector        ParamVector object that will be cloned
     * @param exceptMarkedParams if <tt>true</tt>, parameters whose attribute
     *                           <tt>onlyXSumValue</tt> is <tt>true</tt> are not cloned
     */
    public ParamVector(ParamVector paramVector, boolean exceptMarkedParams)
    {
        if (!exceptMarkedParams)
        {
            for (int i = 0; i < paramVector.size(); i++)
            {
                Param p = new Param(paramVector.getParam(i));
                this.add(p);
            }
        } else
        {

            for (int i = 0; i < paramVector.size(); i++)
            {
                Param p = new Param(paramVector.getParam(i));
                String attrVal = p.getAttributeValue("onlyXSumValue");
                if (attrVal == null)
                {
                    this.add(p);
                } else if (!attrVal.equalsIgnoreCase("true"))
                {
                    this.add(p);
                }
            }
        }
    }

    /**
     * This method is a get method. It returns the value of a specified parameter.
     *
     * @param paramName Name of parameter, which value we want to get back
     * @return String value of parameter
     */
    public String getParamValue(String paramName)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                return p.getValue();
            }
        }
        return null;
    }

    /**
     * Returns array of values of the parameter with the same name.
     *
     * @param paramName Name of parameter, which value we want to get back
     * @return String array with values of parameter with the same name
     */
    public String[] getParamValues(String paramName)
    {
        Vector t = new Vector();
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                t.add(p.getValue());
            }
        }
        String[] pole = new String[t.size()];
        for (int i = 0; i < t.size(); i++)
        {
            pole[i] = (String) t.get(i);
        }
        return pole;
    }

    /**
     * This method is a set method. It set the value of a specified parameter.
     *
     * @param paramName  Name of parameter, which value we want to set
     * @param paramValue New value for parameter
     */
    public void setParamValue(String paramName, int paramValue)
    {
        setParamValue(paramName, String.valueOf(paramValue));
    }

    /**
     * This method is a set method. It set the value of a specified parameter.
     *
     * @param paramName  Name of parameter, which value we want to set
     * @param paramValue New value for parameter
     */
    public void setParamValue(String paramName, boolean paramValue)
    {
        setParamValue(paramName, String.valueOf(paramValue));
    }

    /**
     * This method is a set method. It set the value of a specified parameter.
     *
     * @param paramName  Name of parameter, which value we want to set
     * @param paramValue New value for parameter
     */
    public void setParamValue(String paramName, String paramValue)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                p.setValue(paramValue);
                return;
            }
        }
        // parameter doesn't exist. Create a new one.
        Param p = new Param(paramName, paramValue);
        add(p);
    }

    public void setParamValues(String paramName, Vector paramValue)
    {
        for (int i = 0; i < paramValue.size(); i++)
            add(new Param(paramName, paramValue.get(i).toString()));

    }


    /**
     * Builds array of names of parameters in ParamVector
     *
     * @return Array of parameter names
     */
    public String[] getParameterNames()
    {
        String[] result = new String[size()];

        for (int i = 0; i < size(); i++)
        {

            result[i] = new String(((Param) get(i)).getName());
        }
        return result;
    }

    /**
     * Check the existence of a parameter
     *
     * @param paramName Name of parameter
     * @return Returns true if ParamVector contains parameter paramName
     */
    public boolean containsParam(String paramName)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Check the existence of an attribute of a parameter
     *
     * @param paramName     Name of parameter
     * @param attributeName Name of attribute
     * @return Returns true if the first parameter paramName contains attribute attributeName
     */
    public boolean containsParamAttribute(String paramName, String attributeName)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                return p.containAttribute(attributeName);
            }
        }
        return false;
    }

    /**
     * Removes a parameter from ParamVector instance
     *
     * @param paramName Name of parameter
     */
    public void removeParam(String paramName)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                removeElementAt(i);
                return;
            }
        }
    }

    public void removeAllParams(String paramName)
    {
        for (int i = size() - 1; i >= 0; i--)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                removeElementAt(i);
            }
        }
    }

    /**
     * Get attribute value of a parameter
     *
     * @param paramName     Name of parameter
     * @param attributeName Name of attribute
     */
    public String getAttributeValue(String paramName, String attributeName)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                return p.getAttributeValue(attributeName);
            }
        }
        return null;
    }

    /**
     * Set new attribute value of a parameter
     *
     * @param paramName      Name of parameter
     * @param attributeName  Name of attribute
     * @param attributeValue New attribute value
     */
    public void setAttributeValue(String paramName, String attributeName, String attributeValue)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                p.setAttributeValue(attributeName, attributeValue);
                return;
            }
        }
        //create new parameter if not found
        Param p = new Param(paramName, "");
        p.setAttributeValue(attributeName, attributeValue);
        add(p);
    }

    /**
     * Set name of attribute
     *
     * @param paramName      Name of parameter
     * @param attributeIndex Index of the attribute we want to set
     * @param name           New name of attribute
     */
    public void setAttributeName(String paramName, int attributeIndex, String name)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                p.setAttributeName(attributeIndex, name);
                return;
            }
        }
    }

    /**
     * This method is a get method. It returns the whole specified parameter.
     *
     * @param paramName Name of parameter, which value we want to get back
     * @return Param - specified parameter
     */
    public Param getParam(String paramName)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                return p;
            }
        }
        return null;
    }

    /**
     * This method is a get method. It returns the whole specified parameter.
     *
     * @param index Index of parameter, which value we want to get back
     * @return Param - specified parameter
     */
    public Param getParam(int index)
    {
        if (size() <= 0 || index < 0 || index >= size())
        {
            return null;
        }
        return (Param) get(index);
    }

    /**
     * This method is a get method. It returns the whole specified parameter.
     *
     * @param paramName Name of parameters, which value we want to get back
     * @return Param[] - specified parameters
     */
    public Param[] getParams(String paramName)
    {
        Vector params = new Vector();
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                params.add(p);
            }
        }
        if (params.size() == 0)
        {
            return null;
        }
        Param[] result = new Param[params.size()];
        for (int i = 0; i < params.size(); i++)
        {
            result[i] = (Param) params.get(i);
        }
        return result;
    }

    /**
     * This method is a set method. It set the name of a specified parameter.
     *
     * @param paramIndex Index of parameter which name we want to set
     * @param paramName  New name for parameter
     */
    public void setParamName(int paramIndex, String paramName)
    {
        if (paramIndex < 0 || paramIndex >= size())
            return;
        Param p = (Param) get(paramIndex);
        p.setName(paramName);
    }

    /**
     * This method is a set method. It set the options of parameter
     *
     * @param paramName Name of parameter, which options we want to set
     * @param options   Parameters options
     */
    public void setParamOptions(String paramName, ParamVector options)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                p.setOptions(options);
                return;
            }
        }
    }

    /**
     * Method updates all parameters with the values of parameters
     * located in the given ParamVector. Parameters that are not in
     * the current ParamVector are added to.
     *
     * @param paramVector ParamVector for update of parameters
     */
    public void updateParamValues(ParamVector paramVector)
    {
        if (paramVector == null)
        {
            return;
        }
        Param param;

        for (int i = 0; i < paramVector.size(); i++)
        {
            param = (Param) paramVector.get(i);
            setParamValue(param.getName(), param.getValue());
            setParamElement(param.getName(), param.getParamElement());
        }
    }

    public void setParamElement(String paramName, Element el)
    {
        for (int i = 0; i < size(); i++)
        {
            Param p = (Param) get(i);
            if (p.getName().equals(paramName))
            {
                p.setParamElement(el);
                return;
            }
        }
        Param p = new Param(paramName, "");
        p.setParamElement(el);
        add(p);

    }

}

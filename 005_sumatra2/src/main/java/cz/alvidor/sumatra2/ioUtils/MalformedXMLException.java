/*
 * Checked exception for malformed XML, with or without a message.
 */
package cz.alvidor.sumatra2.ioUtils;

public class MalformedXMLException extends Exception
{
    public MalformedXMLException()
    {
        super();
    }

    public MalformedXMLException(String message)
    {
        super(message);
    }
}

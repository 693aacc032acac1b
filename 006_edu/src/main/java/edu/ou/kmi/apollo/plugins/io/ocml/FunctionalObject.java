package edu.ou.kmi.apollo.plugins.io.ocml;

//-----------------------------------------------
//		H E L P E R      O B J E C T			
//-----------------------------------------------
// Object used to store information about a functional object.
public class FunctionalObject
{
  /**
   * Codes for the type field, one per kind of definition, from 0 to 5.
   */
  public static final int TYPE_RELATION		= 0;
  public static final int TYPE_FUNCTION		= 1;
  public static final int TYPE_PROCEDURE	= 2;
  public static final int TYPE_AXIOM			= 3;
  public static final int TYPE_RULE				= 4;
  public static final int TYPE_LISPFUNCTION	= 5;
  
  //properties stored in this object
  public StringBuffer name = new StringBuffer();
  public StringBuffer body = new StringBuffer();
  public int type;
  
  //some helping data
  public boolean parsingName = true;
  public int parenCount = 0;
  
  /**
   * Prepares the object for the next definition of the given TYPE_ kind. setLength(0) empties name
   * and body in place, so the same buffers are reused.
   */
  public void init (int Type)
  {
	 type = Type;
	 name.setLength(0);
	 body.setLength(0);
	 parsingName = true;
  }  
  
  public void appendName (String text)
  {
	 name.append(text);
  }
  
  public void appendBody (String text)
  {
	 body.append(text);
  }  
} //of class FunctionalObject

package edu.fenmetia.gl.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A generic file filter for FileOpen and FileSave dialogs.
 */
public class FileExtensionFilter extends FileFilter {
	/** File extension without asterisk */
	private String mask = null;
	/**
	 * Text description, displayed like:<br>
	 * text (*.extension)
	 */
	private String description = null;
	
	public FileExtensionFilter(String mask) {
		this.mask = mask;
	}
	
	public FileExtensionFilter(String mask,String description) {
		this.mask=mask;
		// With description "XML" and mask ".xml" this yields "XML (*.xml)"; the one-argument
		// constructor leaves it null, shown as "".
		this.description = new StringBuffer().append(description).append(
		    " (*").append(mask).append(")").toString();
	}
	
	public boolean accept(File f) {
		String name = f.getPath();
		// Case-sensitive suffix test on the whole path; directories always pass so the chooser
		// still lists them.
		if(!name.endsWith(mask)&&!f.isDirectory()) return false;
		return true;
	}
	
	public String getDescription()	{
		if(description==null) return "";
		else return description;
	}
	
	public void setDescription(String desc) {
		description = desc;
	}
	
	public String getMask() { return mask; }
}

package cz.alvidor.sumatra2.gui.schemaDesigner.textWizard;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing folders and the files with one extension.
 */
public class CustomFileFilter extends FileFilter {
	private String ext;
	private String description;

	public CustomFileFilter() {
	}

	/**
	 * @param ext extension without the dot, e.g. "txt"
	 * @param description text shown in the chooser
	 */
	public CustomFileFilter(String ext, String description) {
		setDescription(ext, description);
	}

	public void setDescription(String ext, String description) {
		this.ext = ext;
		this.description = description;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + ext);
	}

	public String getDescription() {
		return description;
	}
}

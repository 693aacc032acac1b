package edu.ou.kmi.apollo.core;

import edu.ou.kmi.apollo.model.KOntology;

import java.io.File;

/**
 * A Class describing saved ontology, containing links to user-friendly name,
 * formal name and format, as well as modification date and changed flag.
 * <p>
 * @see RepositoryClient
 */
public class OntologyMapping
{
	/** User-friendly name */
	public String ontologyName = null;
	/** Full file path */
	public String fileName = null;
	/** Format identifier to chose the proper input/output plugin */
	public String formatName = null;
	/** The latest modification date */
	public long lastModified = 0;
	/** Flags that the ontology has been modified */
	public boolean changed = false;

  /** Flags that the ontology has been loaded */
  public boolean bLoaded = false;
  public KOntology ontology=null;

	/**
	 * Constructor of the class sets user-friendly name, file name, format
	 * identifier and modification date. It also performs check of
	 * modification date and sets the changed flag
	 *
	 * @param ontologyName has to be a unique user-friendly name for the
	 * ontology
	 * @param fileName is a valid complete file path
	 * @param formatName is a string identifying a format plugin to use for
	 * reading this file, in particular, it should match with the format
	 * name used by the format plugin, e.g. "XML", "IXF", "LOOM", etc.
	 * @param lastModified is the latest modification date
	 */
	public OntologyMapping(String ontologyName,String fileName,
           String formatName,long lastModified)
	{
		this.ontologyName = ontologyName;
		this.fileName = fileName;
		this.formatName = formatName;
		this.lastModified = lastModified;

		File tmpFile = new File(fileName);

		if(tmpFile.exists())
		{
		  // A negative lastModified never marks the mapping changed; otherwise changed means the
		  // stored date differs from the file's.
		  changed = lastModified>=0&&
        this.lastModified!=tmpFile.lastModified();
			// Zero is replaced by the file's date only after changed is set, so an existing file
			// dated 5000 with lastModified 0 ends changed, with lastModified 5000.
			if(this.lastModified==0)
				this.lastModified = tmpFile.lastModified();
		}
		else
			/** The other case is the "never saved and unnamed" ontology */
			changed = lastModified>=0;
	}
}

package cz.alvidor.km.model;

/**
 * Basic concept entity for all kind of visualisation or processing algorithms.
 */
public class Concept extends GraphEntity implements Comparable {
	protected String namespace = null;
	protected String name = "";
	
	protected String caption = null;
	
	public Concept() {
	}
	
	/**
	 * Basic concept with specified namespace and name.
	 */
	public Concept(String ns, String n) {
		namespace = ns;
		name = n;
	}
	
	/**
	 * Set the name.
	 */
	public void setName(String n) {
		name = n;
	}
	
	/**
	 * Set the namespace.
	 */
	public void setNameSpace(String ns) {
		namespace = ns;
	}
	
	/**
	 * Return the name.
	 */
	public String getName() {
		return (name);
	}
	
	/**
	 * Return the namespace.
	 */
	public String getNameSpace() {
		return (namespace);
	}
	
	/**
	 * Set the caption.
	 */
	public void setCaption(String c) {
		caption = c;
	}
	
	/**
	 * Return the caption.
	 * If caption is not set, it returns the same result as toString()
	 */
	public String getCaption() {
		if (caption==null) return (this.toString());
		else return (caption);
	}
	
	/**
	 * Return the conditional string representation - either name or namespace:name
	 */
	public String toString() {
		// With namespace "ex" and name "Dog" this gives "ex:Dog"; with a null namespace it gives
		// just "Dog".
		return
			((namespace==null) ? "" : namespace+":")
			+( name);
	}

	/**
	 * Return true if it is the same object (==) or if it is Concept with the same namespace and name
	 */
	public boolean equals(Object obj) {
		if (obj==this) return (true);
		else if (obj instanceof Concept) {
			return (compareTo(obj)==0);
		} else return (false);
	}
	
	public int hashCode() {
		int h = (namespace==null) ? 0 : namespace.hashCode();
		return 31*h + ((name==null) ? 0 : name.hashCode());
	}
	
	/**
	 * Return new object of Concept with the same name and namespace as this one
	 */
	public Object clone() {
		Concept c = new Concept(this.getNameSpace(),this.getName());
		// Copied through getCaption, so an unset caption becomes the toString text and stays fixed
		// if the clone is renamed later.
		c.setCaption(this.getCaption());
		c.setProperties(this);
		return (c);
	}

	public int compareTo(Object o) {
		Concept c = (Concept)o;
		// Orders by namespace, then name; the concept map in KnowledgeBase relies on this order.
		// A null namespace or name sorts first.
		int c1 = compare(this.getNameSpace(), c.getNameSpace());
		if (c1!=0) return (c1);
		else return 
			compare(this.getName(), c.getName());
	}

	private static int compare(String a, String b) {
		if (a==null || b==null) return (a==b ? 0 : (a==null ? -1 : 1));
		return (a.compareTo(b));
	}

}

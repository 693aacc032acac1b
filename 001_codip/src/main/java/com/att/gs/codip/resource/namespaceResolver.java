/*
 * Maps namespace prefixes to namespace URIs and back, normalizing prefixes to end in ':' and URIs
 * to contain '#', and renders resources as short prefixed names. Both lookup tables are static, so
 * every instance shares them and the four standard prefixes the constructor registers. Each
 * instance keeps its own default namespace and unique-ID counter.
 */
package com.att.gs.codip.resource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class namespaceResolver {

  private static Map namespaceByPrefix = new HashMap(5);

  private static Map namespaceByURI = new HashMap(5);

  private String defaultNamespace = "#";

  private int uniqueID = 0;

  private String uniqueTag = "DUET";


  public namespaceResolver(){  // generic constructor

    putNamespace("xsd:", "http://www.w3.org/2001/XMLSchema#");
    putNamespace("rdf:", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    putNamespace("rdfs:", "http://www.w3.org/2000/01/rdf-schema#");
    putNamespace("daml:", "http://www.daml.org/2001/03/daml+oil#");

    }

  public namespaceResolver( String defaultNamespace ) {

    this();

    if (defaultNamespace.indexOf('#') < 0)
      this.defaultNamespace = defaultNamespace + "#";
    else
      this.defaultNamespace = defaultNamespace;
      }


  public String getDefaultNamespace() {
    return this.defaultNamespace;
    }

  public void setUniqueTag( String uniqueTag ) {
    this.uniqueTag = uniqueTag;
    }

  public String getUniqueTag() {
    return this.uniqueTag;
    }

  /**
   * The counter is per instance and post-incremented: with the defaults, successive calls yield
   * "#DUET0", then "#DUET1".
   */
  public String getUniqueID() {
    return new StringBuffer(getDefaultNamespace())
               .append(uniqueTag)
               .append(String.valueOf(uniqueID++)).toString();
    }

  public void putNamespace( String prefix, String URI ) {
    if (!namespaceByPrefix.containsKey(prefix) && !namespaceByURI.containsKey(URI) )
    {
      if (URI.indexOf('#') < 0)
        URI += "#";
      if (!"#".equals(prefix) && prefix.indexOf(':') < 0)
            prefix += ":";

      NAMESPACE ns = new NAMESPACE(prefix,URI);
      namespaceByPrefix.put(prefix,ns );
      namespaceByURI.put(URI,ns );
    }
    }

  /**
   * A key without ':' is normalized first, so "rdf" finds "rdf:"; an unknown prefix returns "".
   */
  public String getNS_URI( String key ) {

    if (key.indexOf(':') < 0) {
      key += ":";
      }

    if ( namespaceByPrefix.containsKey(key) )
      return ((NAMESPACE)namespaceByPrefix.get(key)).getNS_URI();
    else
      return "";
    }


  public String getPrefix( String nsuri ) {

    if (nsuri.indexOf('#') < 0 ) {
      nsuri = nsuri + "#";
      }

    // An unregistered URI comes back as itself, with the '#' appended when it lacked one.
    if ( namespaceByURI.containsKey(nsuri) )
      return ((NAMESPACE)namespaceByURI.get(nsuri)).getPrefix();
    else
      return nsuri;

    }

  public String getRecords() {
    StringBuffer buf = new StringBuffer(100);
    Iterator nss = namespaceByPrefix.values().iterator();
    while (nss.hasNext())
      buf.append(((NAMESPACE)nss.next()).toRecord());
    return buf.toString();
    }

  public String getPrefixName(LogicalResource r) {
    if (r==null)
      return "null";
    if (r.getID().startsWith(defaultNamespace)) {
      return new StringBuffer("#").append(r.getLocalName()).toString();
      }
    else {
      return new StringBuffer(getPrefix(r.getNamespace())).append(r.getLocalName()).toString();
      }

    }

  class NAMESPACE {
    private String _prefix="";
    private String _URI="";
    NAMESPACE( String prefix, String URI) {
      _prefix = prefix;
      _URI = URI;
      }
    String getPrefix() { return _prefix; }
    String getNS_URI() { return _URI; }
    public String toString() {
      return new StringBuffer("xmlns:")
                 .append(getPrefix())
                 .append(":")
                 .append(getNS_URI()).toString();
      }
    /**
     * One "prefix|URI" line per namespace; getRecords concatenates them in hash-map order.
     */
    public String toRecord() {
      return new StringBuffer(getPrefix())
                 .append("|")
                 .append(getNS_URI())
                 .append("\n").toString();
      }
    } /** end NAMESPACE **/

  } /** end namespaceResolver **/

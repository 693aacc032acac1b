/*
 * Declares a public class that has no fields and no methods beyond the implicit default
 * constructor.
 */
package edu.ou.kmi.apollo.core.output;

public class OWLXMLOutputter {
}

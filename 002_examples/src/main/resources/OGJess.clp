; Templates for the ontology graph objects that JessOG hands to the rule engine.
(defclass OGOntology com.att.gs.codip.ograph.OGOntology)
(defclass OGClass com.att.gs.codip.ograph.OGClass)
(defclass OGProperty com.att.gs.codip.ograph.OGProperty)
(defclass OGInstance com.att.gs.codip.ograph.OGPropInstance)
(defclass OGLiteral com.att.gs.codip.ograph.OGLiteral)
(defclass OGDatatype com.att.gs.codip.ograph.OGDatatype)

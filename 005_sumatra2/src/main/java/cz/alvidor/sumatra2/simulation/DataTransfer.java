/*
 * Carries records and metadata along one connection from a source node to a target node, holding
 * one SumRecord whose fields are rebuilt from each recordformat element. Metadata goes forward to
 * the target, and processMetaDataBack goes back to the source, so setFrom and setTo must be called
 * first.
 */
package cz.alvidor.sumatra2.simulation;

import cz.alvidor.sumatra2.gui.schemaDesigner.ConnectionObj;
import cz.alvidor.sumatra2.ioUtils.XMLDoc;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataTransfer {

    public static final String BOOLEAN_TYPE  = "Boolean";
    public static final String DATE_TIME_TYPE  = "DateTime" ;
    public static final String DOUBLE_TYPE  = "Double";
    public static final String INT_TYPE  = "Integer";
    public static final String STRING_TYPE  = "String";
    public static final String XML_TYPE  = "XML";
    public static final String IMAGE_TYPE  = "Image";



    /**
     * May be null; each use is guarded, so a transfer without a connection object still works.
     */
    protected ConnectionObj connectionObj = null;
    protected SumRecord record = new SumRecord();
    protected Element metadata;
    protected DataProcessingInterface from;
    protected DataProcessingInterface to;

    public DataTransfer(ConnectionObj connectionObj) {
        this.connectionObj = connectionObj;
    }

    /**
     * Clears the record and adds one typed field per child node, with the type taken from the type
     * attribute and the name from the node value. Children typed Double x and String y give fields
     * x and y in that order. An unknown type reports an error and returns false, keeping the
     * fields added before it.
     */
    protected boolean processRecordFormat(Element metadata) {
        record.removeAllFields();
        for (Node recordnode = metadata.getFirstChild();
             recordnode != null;
             recordnode = recordnode.getNextSibling()) {
            // A child without a type attribute throws here, and processMetaData turns that into
            // false.
            String type = recordnode.getAttributes().getNamedItem("type").getNodeValue();
            String name = XMLDoc.getElementValue(recordnode);
            if (type.equals(DOUBLE_TYPE)) {
                record.addField(new SumFieldDouble(name));
            } else if (type.equals(STRING_TYPE)) {
                record.addField(new SumFieldString(name));
            } else if (type.equals(DATE_TIME_TYPE)) {
                record.addField(new SumFieldDateTime(name));
            } else if (type.equals(INT_TYPE)) {
                record.addField(new SumFieldInt(name));
            } else if (type.equals(BOOLEAN_TYPE)) {
                record.addField(new SumFieldBoolean(name));
            } else if (type.equals(XML_TYPE)) {
                record.addField(new SumFieldXml(name));
            } else if (type.equals(IMAGE_TYPE)) {
                record.addField(new SumFieldImage(name));
            } else {
                setErrorState("Unknown field type " + type +
                        " (field " + name + ")");
                return false;
            }
        }

        return true;
    }

    public void setFrom(DataProcessingInterface from) {
        this.from = from;
    }

    public void setTo(DataProcessingInterface to) {
        this.to = to;
    }

    public SumRecord getRecord() {
        return record;
    }

    public void processData(Element metadata) {
        if (connectionObj!=null) connectionObj.incRecordCounter();
        // The same record object is passed to the target on every call.
        to.processData(this,record, metadata);
    }

    public void setErrorState(String errormessage) {
        if (connectionObj!=null) connectionObj.setStatusMsg(errormessage);
    }

    public void eof() {
        if (connectionObj!=null) {
            connectionObj.setStatusMsg("Connection done.");
            connectionObj.setFinished();
        }

    }

    public boolean processMetaData(Element metadata) {
        try {
            // Local handling runs first, then the element goes to the target whatever its name; an
            // exception in local handling returns false without forwarding.
            if (metadata.getNodeName().equals("recordformat")) {
                processRecordFormat(metadata);
            } else if (metadata.getNodeName().equals("eof")){
                eof();
            }
        } catch (Exception e) {
            return false;
        }
        return to.processMetaData(this, metadata);
    }

    public boolean processMetaDataBack(Element metadata) {
        return from.processMetaDataBack(this, metadata);
    }

    public void copyData(DataTransfer output) {
        // Fields are matched by name, not position. A name missing from output is skipped, and a
        // field that is the same object in both records needs no copy.
        for (int in=0;in<record.getSize();in++) {
            SumField infield = record.getField(in);
            SumField outfield = output.getRecord().getField(infield.getName());
            if (outfield != null && infield != outfield) {
                outfield.setValue(infield);
            }
        }
    }

    /**
     * Stores the source's field object itself, so both records share one value and copyData skips
     * it.
     */
    public void createSharedField(DataTransfer source, int positionSource, int positionTarget){
        this.record.setField(positionTarget,source.getRecord().getField(positionSource));
    }
}

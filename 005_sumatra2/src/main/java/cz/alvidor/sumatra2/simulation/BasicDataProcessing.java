/*
 * Keeps a node's input and output connections in arrays that grow by one slot per added
 * connection, remembers the last added input and output, and passes metadata on to the outputs.
 * cleanFinish sets outputs to null, and the add and length methods treat null as an empty list.
 */
package cz.alvidor.sumatra2.simulation;

import cz.alvidor.sumatra2.ioUtils.XMLDoc;

import org.w3c.dom.Element;

/**
 * Jednoducha definice implementuje nejzakladnejsi vlastnosti SimpleDataProcessing.
 * Input a output datove prenosy jsou ulozeny v polich inputs a outputs, navic promenne
 * input a output referuji na posledni pridany input/output.
 */
public class BasicDataProcessing extends SimpleDataProcessing {
    protected DataTransfer[] inputs = new DataTransfer[0];
    protected DataTransfer[] outputs = new DataTransfer[0];
    protected DataTransfer input = null;

    /**
     * Builds a copy one slot larger on every call, so the latest input sits at the end; the null
     * branch starts a new one-element array.
     */
    public void addInputConnection(DataTransfer input){
        if (inputs==null) {
            inputs = new DataTransfer[1];
            inputs[0] = input;
        } else {
            DataTransfer[] newinputs = new DataTransfer[inputs.length+1];
            for (int i=0;i<inputs.length;i++) newinputs[i] = inputs[i];
            newinputs[inputs.length]=input;
            inputs = newinputs;
        }
        this.input = input;
    }

    public void addOutputConnection(DataTransfer output){
        if (outputs==null) {
            outputs = new DataTransfer[1];
            outputs[0] = output;
        } else {
            DataTransfer[] newOutputs = new DataTransfer[outputs.length+1];
            for (int i=0;i<outputs.length;i++) newOutputs[i] = outputs[i];
            newOutputs[outputs.length]=output;
            outputs = newOutputs;
        }
        this.output = output;
    }

    public int getInputsLength() {
        if (inputs==null) return 0;
        return inputs.length;
    }

    public int getOutputsLength() {
        if (outputs==null) return 0;
        return outputs.length;
    }

    /**
     * Sends an eof command to each output in turn; an exception from one output is printed and the
     * loop goes on to the rest.
     */
    public void closeOutputs() {
        Element eof = XMLDoc.createSimpleCommand("eof");
       for (int i=0;i< outputs.length;i++) {
            try {
                outputs[i].processMetaData(eof);
            } catch (Exception e) {System.out.println("Unable to close!");e.printStackTrace();}
        }
    }

    public void cleanFinish() {
        input = null;
        outputs = null;
        paramVector = null;
    }

    /**
     * Return position of specific Input DataTransfer
     */
    public int getInputPosition(DataTransfer dt){
        // Compares by identity, not equals; returns -1 when dt was never added.
        for (int i = 0; i < inputs.length;i++) {
            if (inputs[i] == dt) return i;
        }
        return -1;
    }

    int inRead = 0;

    public void processData(DataTransfer from,SumRecord record,Element metadata) {
        checkInitialized();
    }

    boolean copyMetadata(Element metadata) {
        boolean ok = true;
        // Every non-null output gets the metadata even after one fails, because ok1 is computed
        // before being combined; results true, false, true give false with all three called.
        for (int i=0;i<outputs.length;i++) {
            if (outputs[i] != null) {
                boolean ok1 = outputs[i].processMetaData(metadata);
                ok = ok && ok1;
            }
        }
        return ok;
    }


}

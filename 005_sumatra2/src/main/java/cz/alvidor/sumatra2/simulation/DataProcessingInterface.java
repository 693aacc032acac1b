/*
 * Defines what a processing node must accept: records and metadata arriving through a
 * DataTransfer, metadata sent back from downstream, connections with their settings, the
 * simulation and its parameters.
 */
package cz.alvidor.sumatra2.simulation;

import cz.alvidor.sumatra2.ioUtils.ParamVector;

import org.w3c.dom.Element;

public interface DataProcessingInterface {
    public void processData(DataTransfer from,SumRecord record,Element metadata);
    public boolean processMetaData(DataTransfer from, Element metadata);
    public boolean processMetaDataBack(DataTransfer to, Element metadata);
    public void addInputConnection(String connectionsettings, DataTransfer input);
    public void addOutputConnection(String connectionsettings, DataTransfer output);
    public void setSimulation(Simulation simulation);
    public void setParameteres(ParamVector paramVector);
 }

package cz.alvidor.km.utils;

import cz.alvidor.sumatra2.ioUtils.ParamVector;

/**
 * Settings window of the To modules: the same frame as SumatraFromGUI, editing the "filename" the
 * writer saves to and "system-concepts".
 */
public class SumatraToGUI extends SumatraFromGUI {

    /** Creates new form SumatraToGUI */
    public SumatraToGUI(ParamVector paramVector) {
        super(paramVector);
        labelCaption.setText("Target file");
    }
}

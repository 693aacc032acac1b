/*
 * Menu item that carries a module's parameter vector, so its action listener can read the
 * parameters back from the event source.
 */
package cz.alvidor.sumatra2.gui.moduleBrowse.tree;

import cz.alvidor.sumatra2.ioUtils.ParamVector;

import javax.swing.JMenuItem;

public class ModuleMenuItem extends JMenuItem {
    private ParamVector paramVector;

    public ModuleMenuItem(String itemName, ParamVector paramVector) {
        super(itemName);
        this.paramVector = paramVector;
    }
    
    public ParamVector getParamVector() {
        return paramVector;
    }
}

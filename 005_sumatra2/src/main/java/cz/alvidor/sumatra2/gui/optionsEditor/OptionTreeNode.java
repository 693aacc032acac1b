package cz.alvidor.sumatra2.gui.optionsEditor;

import cz.alvidor.sumatra2.gui.moduleBrowse.tree.IconNode;
import cz.alvidor.sumatra2.ioUtils.ParamVector;

import javax.swing.tree.TreeNode;

/**
 *  Tree node class containing ( name , value( ParamVector ))
 *  Class extend IconNode class and can manage it's own icon
 *
 *
 */
public class OptionTreeNode extends IconNode {

    private ParamVector paramVector;
    private String fullPath;


    /**
     * Constructor
     *
     * @param nodeName is node name
     * @param data is ParamVector for this node
     */
    public OptionTreeNode( String nodeName,ParamVector data ){
        super( nodeName );
        paramVector = data;
    }

    /**
     * Method for obtaining ParamVector
     *
     * @return ParamVector associated with this node
     */
    public ParamVector getParamVector(){
        return ( paramVector );
    }


    /**
     * Get node name
     *
     * @return node name
     */
    public String getName(){
        // Assumes the user object is a String; any other user object makes this cast throw.
        return( (String) this.getUserObject() );
    }

    /**
     * Method for obtaining path string from root to this node
     *
     * @return path in the tree from root to this node
     */
    public String getStringPath(){

        // getPath() runs from the root down to this node, so the root's name comes first, e.g.
        // "/root/net/port". Every node on the path must be an OptionTreeNode, or the cast throws
        // ClassCastException.
        TreeNode[] pathNodes = this.getPath();
        String result="";
        for ( int i=0; i < pathNodes.length ; i++ ){
            result = result + "/" + ((OptionTreeNode) pathNodes[i]).getName() ;
        }
        return( result );
    }

}

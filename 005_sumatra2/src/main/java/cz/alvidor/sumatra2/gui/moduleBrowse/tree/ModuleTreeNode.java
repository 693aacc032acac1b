/*
 * Tree node for either a folder, labelled with plain text, or a module jar whose manifest and
 * embedded template are parsed into a ParamVector. The file constructor opens the jar and runs
 * loadParams, which sets the template name, parameters, icon and label in that order. Any failure
 * is logged and leaves the label as "Node". Every icon passes through setIcon, which scales it
 * through MediaUtils.
 */
package cz.alvidor.sumatra2.gui.moduleBrowse.tree;

import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.XMLParamParser;
import cz.alvidor.sumatra2.ioUtils.graphics.MediaUtils;
import cz.alvidor.sumatra2.ioUtils.log.Log;
import cz.alvidor.sumatra2.loader.SumatraLoader;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.ImageIcon;

public class ModuleTreeNode extends IconNode {
    private JarFile jarFile = null;
    private ParamVector paramVector = null;
    private String templateName;
    private SumatraLoader loader;
    
    public ModuleTreeNode(String nodeText, SumatraLoader loader) {
        super(nodeText);
        this.loader = loader;
    }

    /**
     * If the jar opens but parsing fails, jarFile stays set while paramVector stays null, so menus
     * still treat the node as a module.
     */
    public ModuleTreeNode(File templateFile, SumatraLoader loader) {
        this("Node", loader);
        
        try {
            jarFile = new JarFile(templateFile.getPath());
            loadParams();
        } catch (Exception e) {
            Log.logger.warning(templateFile.getName() + ": unable to load parameters: " + e.getMessage());
        }
    }
    
    public JarFile getJarTemplateFile() {
        return jarFile;
    }
    
    public String getTemplateName() {
        return templateName;
    }
    
    public void setJarTempletFile(JarFile jarTemplateFile) throws IOException{
        this.jarFile = jarTemplateFile;
        loadParams();
    }
    /**
     * Needs jarFile set first; each call parses a fresh vector and appends one xSum parameter to
     * it.
     */
    private void loadParams() throws IOException {
        String name = jarFile.getName();
        // For /m/blur.jar, index1 is the last separator and index2 the dot, so the fallbacks below
        // become blur.xsum and blur.gif.
        int index1 = name.lastIndexOf(File.separator);
        int index2 = name.lastIndexOf(".");

            // A jar without a manifest gives null here, and the resulting NullPointerException
            // propagates to the caller.
            Manifest manifest = jarFile.getManifest();
            Map mmanif = manifest.getMainAttributes();
            // The xsum main attribute names the template entry inside the jar.
            templateName = (String)mmanif.get(new Attributes.Name("xsum"));
            if (templateName == null){
                Log.logger.warning("MANIFEST: xsum record not found!");
                templateName = name.substring(index1+1, index2) + ".xsum";
            }

            JarEntry jarEntry = null;
            try {
                jarEntry = jarFile.getJarEntry(templateName);
                // A missing entry is reported as an IOException, logged and rethrown, so the
                // caller sees the failure.
                if (jarEntry == null) throw new IOException("Unable to load xsum: " + templateName);
                InputStream inputStream = jarFile.getInputStream(jarEntry);
                XMLParamParser parser = new XMLParamParser(inputStream);
                paramVector = parser.getTemplateParamVector();
            } catch (IOException e) {
                Log.logger.warning("IOError: " + e.getMessage());
                throw e;
            }
            

            String iconFileName = null;
            try {
                iconFileName = paramVector.getParamValue("ToolBarIcon");
                if (iconFileName == null || iconFileName.equals("")) {
                    iconFileName = name.substring(index1+1, index2) + ".gif";
                }
                
                // Strips a leading slash, so /icons/a.gif is looked up through the loader as
                // icons/a.gif.
                if (iconFileName.startsWith("/")) iconFileName = iconFileName.substring(1, iconFileName.length());

	            URL url = loader.getResource(iconFileName);
                ImageIcon icon = new ImageIcon(url);
                setIcon(icon);
            } catch(Exception e) {
                Log.logger.warning("Error loading icon " + iconFileName + ": " + e.getMessage());
                e.printStackTrace();
                // The fallback path is relative to the working directory.
                setIcon(new ImageIcon("support/icons/no_icon_small.gif"));
            }
            
            String moduleName = paramVector.getParamValue("Name");
            // The Name parameter becomes the label; if it is absent the label is null and getName
            // returns null.
            setUserObject(moduleName);
            // Stores the template name in the vector itself, so code holding only the vector can
            // find it.
            paramVector.add(new Param("xSum", templateName));
    }

    public void setIcon(ImageIcon icon) {
        setIcon(icon, 20, 20);
    }

    
    /**
     * Scales only when both dimensions differ from the target: at 20 by 20, a 32 by 32 icon is
     * resized but a 20 by 32 one is kept as is.
     */
    public void setIcon(ImageIcon icon, int width, int height) {
    	if (icon != null && icon.getImage().getWidth(null)!=width && 
    	                    icon.getImage().getHeight(null)!=height){
            java.awt.Image scaledImage = MediaUtils.resizeImage(icon.getImage(),
                width, height);
            icon = new ImageIcon(scaledImage);
        }
        super.setIcon(icon);
    }
    
    /**
     * Rescales the image currently set, which may already be a scaled copy.
     */
    public void setIconSize(int width, int height){
    	setIcon(getIcon(), width, height);
    }
    
    public String getDefaultParamValue(String paramName) {
        return paramVector.getParamValue(paramName);
    }
    
    public cz.alvidor.sumatra2.ioUtils.ParamVector getParamVector() {
        return paramVector;
    }
    
    /**
     * Returns the label text, or null when the node has no user object.
     */
    public String getName(){
        if (getUserObject() != null) return getUserObject().toString();
        else return null;
    }
}

/*
 * Generates SumatraTT module scaffolding from the io classes of the km library. main collects
 * class names from two source directories and loads each class by reflection as an IoInterface.
 * For each of "load" and "save" that a class supports, it calls createSumatraTTModule with the
 * From or To kind, and it then adds the two-input Union and Diff modules. createSumatraTTModule
 * writes one module folder (manifest, .xsum descriptor, generated Processing source, About page
 * and icon) and appends the name to the static modules list. createAntScript reads that list, so
 * it must run after every module has been created.
 */
package cz.alvidor.km.utils;

import cz.alvidor.km.io.IoInterface;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Command-line generator. For each cz.alvidor.km.io implementation it writes module sources, a
 * MANIFEST.MF, an .xsum descriptor and one Ant script, all under OUTPUTPATH relative to the
 * working directory.
 */
public class SumatraModulCreator {
	/**
	 * Relative path, resolved against the working directory; every generated file lands beneath
	 * it.
	 */
	protected static final String OUTPUTPATH = "SumatraTTModules";
	/**
	 * These kind strings are compared with == throughout, so callers must pass the constants
	 * themselves; an equal but separately built string matches no branch and is treated like Proc
	 * where an else branch exists.
	 */
	protected static final String KIND_FROM = "From";
	protected static final String KIND_TO = "To";
	protected static final String KIND_TRANS = "Proc";
	
	/**
	 * Names in creation order; the Ant script emits its targets in this order.
	 */
	protected static Vector modules = new Vector();
	/**
	 * Raised together with each modules.add, so it always equals modules.size().
	 */
	protected static int moduleCount = 0;
	
	/**
	 * Main routine for this utility
	 * @param args Not used
	 */
	public static void main(String[] args) {
 		try {
 			System.out.println("--== SumatraModuleCreator ==--");
 			
                    // Cleared so that a second call to main in the same JVM does not carry over
                    // modules from the first run.
                    moduleCount = 0;
                    modules.clear();
 			
                    // Get list of filenames from cz.alvidor.km.io in both km source roots (except
                    // IoInterface). A class that stands in both roots, or twice in one
                    // (OwlRdfsJena.2.java), gives one module; the build decides which copy is compiled.
                    String[] iodirs = { "003_km/src/main/java/cz/alvidor/km/io",
                                        "004_km/src/main/java/cz/alvidor/km/io" };
                    // The TreeSet drops duplicate names and keeps them sorted, so modules are
                    // processed alphabetically.
                    TreeSet names = new TreeSet();
                    for(int d=0; d<iodirs.length; d++) {
                    File iodir = new File(iodirs[d]);
                    File [] iolist = iodir.listFiles(
                        new java.io.FilenameFilter() {
                            public boolean accept(File dir, String name) {
                                return !name.equals("IoInterface.java") && name.endsWith(".java");
                            }
                    });
                    // File.listFiles returns null for a directory that is missing or cannot be
                    // read; the empty array lets the loop skip that root.
                    if(iolist==null)
                        iolist = new File[0];

                    for(int i=0; i<iolist.length; i++) {
                            File f = iolist[i];
                            String fname = f.getName();
                            // Everything from the first dot is cut, so a name with extra dots
                            // collapses to the same class name as the plain file.
                            names.add(fname.substring(0, fname.indexOf(".")));
                    }
                    }

                    Iterator nameIt = names.iterator();
                    while(nameIt.hasNext()) {
                            String moduleName = nameIt.next().toString();
                            System.out.println("===== "+moduleName);
                            // Are loading and saving supported?
                            try {
                                    // The class must be loadable with a public no-argument
                                    // constructor and must implement IoInterface. Any failure
                                    // here, including a ClassCastException or an exception inside
                                    // createSumatraTTModule, prints "... failed" and the loop goes
                                    // on. A From module already written for this class stays in
                                    // the list even if the To module then fails.
                                    Class cls = Class.forName("cz.alvidor.km.io."+moduleName); // "cz.alvidor.km.io.IoByBc", or whatever
                                    IoInterface ioI = (IoInterface)(cls.newInstance());
                                    // A class that supports both operations yields two modules,
                                    // for example "FromX" and "ToX".
                                    if(ioI.supports("load")) {
                                            createSumatraTTModule(moduleName, KIND_FROM);
                                    }
                                    if(ioI.supports("save")) {
                                            createSumatraTTModule(moduleName, KIND_TO);
                                    }
                            } catch (Exception e) {
                                    System.out.println("... failed");
                            }
                    }
                    System.out.println("===== Union");
                    // Union and Diff do not come from the scan and are generated on every run. An
                    // exception here is not caught per module: it ends main at the outer handler,
                    // so no Ant script is written.
                    createSumatraTTModule("Union", KIND_TRANS);
                    System.out.println("===== Diff");
                    createSumatraTTModule("Diff", KIND_TRANS);
                    
                    System.out.println("Creating Ant script...");
                    // Runs last because it reads the modules list filled by the calls above.
                    createAntScript();
                    
                    System.out.println("All done -- "+moduleCount+" modules.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
   /**
    * Create Ant script for building all created modules
    * @throws IOException 
    */
   protected static void createAntScript() throws IOException {
        // OUTPUTPATH already exists at this point, because createSumatraTTModule's mkdirs created
        // it as a parent of each module folder; an existing buildGOF.xml is overwritten.
        PrintWriter pw = new PrintWriter(new FileWriter(OUTPUTPATH+"/buildGOF.xml"));
        
        // write ant file!
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println("<project basedir=\".\" default=\"all\" name=\"SumatraTT2\">");
        pw.println("    <description>Script for building all modules created from GOF gates</description>");

        pw.println("    <target name=\"init\">");
        pw.println("        <property name=\"appname\" value=\"SumatraTT2\"/>");
        pw.println("    </target>");
        pw.println("");
        pw.println("    <target name=\"all\" description=\"Create jar files for all modules\"");
        // "all" runs init, then compile, then Modules-KM, which calls each per-module target
        // through a nested ant call on this same file.
        pw.println("        depends=\"init,compile,Modules-KM\" />");
        pw.println("");
        pw.println("    <target name=\"compile\" >");
        // Compilation is delegated to build.xml in the same base directory, which the script
        // expects to produce the classes folder used by the jar targets.
        pw.println("        <ant target=\"compile\" antfile=\"build.xml\" />");
        pw.println("    </target>");
        pw.println("");
        pw.println("    <target name=\"Modules-KM\">");
        Iterator it = modules.iterator();
        while(it.hasNext()) {
            String mName = it.next().toString();
            // One nested call per module, in creation order, naming the targets written in the
            // second loop below.
            pw.println("        <ant target=\"Modules-KM-"+mName+"\" antfile=\"buildGOF.xml\" />");
        }
        pw.println("    </target>");
        pw.println("");

        it = modules.iterator();
        while(it.hasNext()) {
            String mName = it.next().toString();
 
            pw.println("    <!-- module KM/"+mName+" -->");
            // For mName "ProcUnion" this target packs classes and resources under
            // cz/alvidor/sumatra2/modules/KM/ProcUnion into modules/KM/ProcUnion.jar, using the
            // MANIFEST.MF written by createManifest. Because the script sits in OUTPUTPATH with
            // basedir ".", modulessrc here is the folder createSumatraTTModule writes to.
            pw.println("    <target depends=\"init,compile\" name=\"Modules-KM-"+mName+"\">");
            pw.println("        <property name=\"path\" value=\"KM\"/>");
            pw.println("        <property name=\"name\" value=\""+mName+"\" />");
            pw.println("        <property name=\"czpath\" value=\"cz/alvidor/sumatra2/modules/${path}/${name}\"/>");
            pw.println("        <mkdir dir=\"modules/${path}\" />");
            pw.println("        <jar compress=\"true\" manifest=\"modulessrc/${czpath}/MANIFEST.MF\" jarfile=\"modules/${path}/${name}.jar\">");
            pw.println("            <!-- include compiled classes -->");
            pw.println("            <fileset dir=\"classes\" casesensitive=\"yes\">");
            pw.println("                <include name=\"${czpath}/**\"/>");
            pw.println("            </fileset>");
            pw.println("            <!-- include accompanying files (xsum, png, etc.) -->");
            // Picks up the generated .xsum, .png, .html and MANIFEST.MF while leaving out the Java
            // sources, whose compiled classes come from the first fileset.
            pw.println("            <fileset dir=\"modulessrc\" casesensitive=\"yes\">");
            pw.println("                <include name=\"${czpath}/**\"/>");
            pw.println("                <exclude name=\"**/*.java\"/>");
            pw.println("                <exclude name=\"**/*.form\"/>");
            pw.println("                <exclude name=\"apidoc\"/>");
            pw.println("            </fileset>");
            pw.println("        </jar>");
            pw.println("    </target>");
            pw.println("");
        }

        pw.println("</project>");
        pw.close(); 
 
    }

    /**
     * Create module structure for SumatraTT
     * @param name GOF module file name
     * @param direction one of KIND_FROM, KIND_TO, KIND_TRANS
     * @throws javax.xml.parsers.ParserConfigurationException
     * @throws javax.xml.transform.TransformerConfigurationException
     * @throws javax.xml.transform.TransformerException
     * @throws java.io.IOException
     */
    protected static void createSumatraTTModule(String name, String direction) 
                throws ParserConfigurationException, TransformerConfigurationException, 
                       TransformerException, IOException {
        // For the Proc modules this gives "Proc"+"Union" = "ProcUnion"; the same string names the
        // folder, the files and the Java package.
        String moduleName = direction+name; // Like "FromByBc"
        System.out.println("Processing module "+moduleName);
        
        // Create /modulessrc/cz/alvidor/sumatra2/modules/KM/ToIntSetEn 
        File path = new File(OUTPUTPATH+"/modulessrc/cz/alvidor/sumatra2/modules/KM/"+moduleName);
        // Creates missing parents too; its result is not checked, so a failure only shows up as an
        // IOException from the first FileWriter below.
        path.mkdirs();
        
        // Create main files
        //   MANIFEST.MF, XSUM file and processing Javafile
        createManifest(path, moduleName);
        // The generated files must agree: the manifest points at the .xsum, and the .xsum names
        // the icon and the Processing class written here.
        createXmlFile(path, moduleName, direction);
        createProcessingJava(path, name, moduleName, direction);
        // The designer's "About module" page, name.html beside the .xsum, and a blank placeholder
        // for the icon that the .xsum names
        createAboutPage(path, name, moduleName, direction);
        // A 20x20 ARGB image whose pixels all start at zero, so it is fully transparent; its name
        // matches the Icon and ToolBarIcon entries in the .xsum.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB), "png", new File(path, moduleName+".png"));

        // Recorded only after every file above is written; an exception earlier leaves the module
        // out of the Ant script even though its folder may be partly filled.
        modules.add(moduleName);
        moduleCount++;
    }
    
    /**
     * Create MANIFEST.MF file
     * @param   path a path where to create this file
     * @param   name name of the module, with direction (e.g., "FromByBc")
     * @throws  java.io.IOException
     */
    protected static void createManifest(File path, String name) throws IOException {
        File mfFile = new File(path, "MANIFEST.MF");
        
        // create text
        PrintWriter pw = new PrintWriter(new FileWriter(mfFile));
        
        pw.println("Manifest-Version: 1.0");
        pw.println("Created-By: SumatraModuleCreator");
        // Path from the jar root to the descriptor, matching the ${czpath} layout the Ant script
        // packs.
        pw.println("xsum: cz/alvidor/sumatra2/modules/KM/"+name+"/"+name+".xsum");
        pw.close();
    }

    /**
     * Create the About page
     * @param path a path where to create this file
     * @param gofName name of the km class (e.g., "OwlJena", "Union")
     * @param name name of the module, with direction (e.g., "FromOwlJena")
     * @param direction one of KIND_FROM, KIND_TO, KIND_TRANS
     * @throws java.io.IOException
     */
    protected static void createAboutPage(File path, String gofName, String name, String direction)
                throws IOException {
        // Named after the module, for example "FromX.html", beside the .xsum in the same folder.
        PrintWriter pw = new PrintWriter(new FileWriter(new File(path, name+".html")));
        pw.println("<HTML><TITLE>"+name+"</TITLE><BODY><H2>"+name+"</H2><P>");
        // Compared by reference, as with every kind check; the final else covers Proc and any
        // other value.
        if(direction==KIND_FROM)
            pw.println("Loads a knowledge base with cz.alvidor.km.io."+gofName+" from the file set in its settings window and sends it on.");
        else if(direction==KIND_TO)
            pw.println("Saves the incoming knowledge base with cz.alvidor.km.io."+gofName+" to the file set in its settings window.");
        else
            pw.println("Sends on cz.alvidor.km.oper."+gofName+" of the two incoming knowledge bases, the first to arrive on the left.");
        pw.println("</P></BODY></HTML>");
        pw.close();
    }

    /**
     * Create .xsum file
     * @param path a path where to create this file
     * @param name name of the module, with direction (e.g., "FromByBc")
     * @param direction one of KIND_FROM, KIND_TO, KIND_TRANS
     * @throws javax.xml.parsers.ParserConfigurationException
     * @throws javax.xml.transform.TransformerConfigurationException
     * @throws javax.xml.transform.TransformerException
     * @throws java.io.IOException
     */
    protected static void createXmlFile(File path, String name, String direction)  
                throws ParserConfigurationException, TransformerConfigurationException, 
                       TransformerException, IOException {
        File xmlFile = new File(path, name+".xsum");
        
        // create text
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("Template");
        addParam(root, "Name", "A transformation name", name);
        addParam(root, "Icon", "An icon of transformation", "cz/alvidor/sumatra2/modules/KM/"+name+"/"+name+".png");
        addParam(root, "ToolBarIcon", "An icon of transformation in tool bar", "cz/alvidor/sumatra2/modules/KM/"+name+"/"+name+".png");
        // Inputs and outputs per kind: From 0 in and 1 out, To 1 in and 0 out, Proc 2 in and 1
        // out.
        addParam(root, "Inputs number", "A number of inputs of datasource", direction==KIND_FROM ? "0" : (direction==KIND_TO ? "1" : "2"));
        addParam(root, "Outputs number", "A number of outputs of datasource", direction==KIND_TO ? "0" : "1");
        // Must match the package and class written by createProcessingJava, for example
        // cz.alvidor.sumatra2.modules.KM.ProcUnion.ProcUnionProcessing.
        addParam(root, "JavaProcessingClass", "A java class for processing", "cz.alvidor.sumatra2.modules.KM."+name+"."+name+"Processing");
        // Proc modules get no JavaGUIClass entry; From and To point at the file-settings windows.
        if(direction==KIND_FROM)
            addParam(root, "JavaGUIClass", "A java class for GUI", "cz.alvidor.km.utils.SumatraFromGUI");
        else if(direction==KIND_TO)
            addParam(root, "JavaGUIClass", "A java class for GUI", "cz.alvidor.km.utils.SumatraToGUI");
        document.appendChild(root);

        // Write to file
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        DOMSource source = new DOMSource(root);
        FileWriter fw = new FileWriter(xmlFile);
        // The writer is closed in finally so the file handle is released even when the transform
        // throws.
        try {
            StreamResult result = new StreamResult(fw);
            transformer.transform(source, result);
        } finally {
            fw.close();
        }
    }
    
    /**
     * Appends one <Param name="..." comment="...">text</Param> to root, creating the nodes from
     * root's own document so they can be appended to it.
     */
    protected static void addParam(Element root, String name, String comment, String text) {
        Document document = root.getOwnerDocument();
        
        Element param = document.createElement("Param");
        param.setAttribute("name", name);
        param.setAttribute("comment", comment);
        param.appendChild(document.createTextNode(text));
        root.appendChild(param);
    } 

    /**
     * Create Processing java file for SumatraTT
     * @param path A path where to create this file
     * @param gofName Name of the original GOF module
     * @param sttName Name of the SumatraTT module
     * @param direction one of KIND_FROM, KIND_TO, KIND_TRANS
     * @throws java.io.IOException
     */
    protected static void createProcessingJava(File path, 
									String gofName, 
									String sttName, 
									String direction)
                                        throws IOException {
        // For sttName "ToX" the class is ToXProcessing in ToXProcessing.java; the file name must
        // equal the public class name for the generated source to compile.
        String procName = sttName+"Processing";
        File procFile = new File(path, procName+".java");        
        
        // create text
        PrintWriter pw = new PrintWriter(new FileWriter(procFile));
        pw.println("/**");
        pw.println(" * "+procName);
        pw.println(" * Automatically created from SumatraModuleCreator, a part of GOF framework");
        // The generation time goes into the header, so regenerated sources differ on every run
        // even when nothing else changes.
        SimpleDateFormat df = new SimpleDateFormat("dd. MM. yyyy HH:mm:ss");         
        pw.println(" * Created on "+df.format(new Date()));
        pw.println(" */");
        pw.println();
        pw.println("package cz.alvidor.sumatra2.modules.KM."+sttName+";");        
        pw.println("");
        pw.println("import cz.alvidor.sumatra2.simulation.*;");
        pw.println("import cz.alvidor.sumatra2.ioUtils.*;");
        pw.println("import cz.alvidor.sumatra2.ioUtils.log.Log;");
        pw.println("import cz.alvidor.km.model.*;");
        pw.println("import org.w3c.dom.Element;");
        pw.println();
        pw.println("/**");
        pw.println(" * "+procName);
        pw.println(" * @author GOF framework");
        pw.println(" */");
        // From modules extend the threaded base and produce data in processData; To and Proc react
        // to incoming metadata in processMetaData.
        if(direction==KIND_FROM)
            pw.println("public class "+procName+" extends ThreadedDataProcessing {");
        else if(direction==KIND_TO || direction==KIND_TRANS)
            pw.println("public class "+procName+" extends BasicDataProcessing {");
        pw.println("    // local variables");
        pw.println("    String filename = null; // file name");
        pw.println("    String system_concepts = \"false\"; // create system concepts?");
        pw.println("    KnowledgeBase kb1 = null; // for Proc");
        // kbs counts knowledge bases received and eofs counts incoming eof commands; the Proc code
        // below compares the two.
        pw.println("    int kbs = 0, eofs = 0; boolean ended = false; // for Proc: bases and ends that came in");
        pw.println();

        // constructor
        pw.println("    /** Create a new "+procName+" */");
        pw.println("    public "+procName+"() {");
        pw.println("        super(); // always perform super() in constructor");
        pw.println("        defaultCopyMetaData = false; // stop sending 'eof' command");
        pw.println("    }");
        
        // initialize
	pw.println("");
        // Only From and To take a file; Proc modules get no initialize and keep the inherited one.
        if(direction==KIND_FROM || direction==KIND_TO) {
            pw.println("    /** Provide initialization code");
            pw.println("     */");
            pw.println("    public void initialize() {");
            pw.println("        filename = paramVector.getParamValue(\"filename\");");
            // A missing filename is logged and initialize returns before super.initialize() runs.
            pw.println("        if(filename==null) {");
            pw.println("            Log.logger.severe(\""+procName+".initialize(): Required parameter 'filename'\");");
	    pw.println("            System.out.println();");
            pw.println("            return;");
            pw.println("        }");
            // A missing entry keeps the "false" default.
            pw.println("        if(paramVector.getParamValue(\"system-concepts\")!=null) system_concepts = paramVector.getParamValue(\"system-concepts\");");
            pw.println("        System.out.println(\""+procName+": Working with file \"+filename);");
	    pw.println();
            pw.println("        try {");
            pw.println("            super.initialize();");
            pw.println("        } catch(Exception e) {");
            pw.println("            e.printStackTrace();");
            pw.println("            Log.logger.severe(e.getMessage());");
            pw.println("        }");
            pw.println("    }");
	    pw.println();
	}
        
        if(direction==KIND_FROM) {
            // Loads the knowledge base with the io class, passing the file as "source", and
            // registers it as a shared object. It then sends a "GOF-KB" command whose KB child
            // carries the shared-object id. stop() follows the try, so the thread ends on failure
            // too.
            pw.println("    public void processData() {");                                                               
            pw.println("        // enter code for pocessing data");
            pw.println("        try {");
            pw.println("            java.util.Properties parametersFS = new java.util.Properties();");
            pw.println("            parametersFS.put(\"source\",filename);");
            
            pw.println("            parametersFS.put(\"system-concepts\",system_concepts);");
            
            pw.println("            KnowledgeBase kb = new cz.alvidor.km.io."+gofName+"().loadKB(parametersFS);");

            pw.println("            Element cmdInfo = XMLDoc.createSimpleCommand(\"GOF-KB\");");
            pw.println("            String idOnto = sim.createSharedObject(kb);");
            pw.println("            Element cmdInfoId = cmdInfo.getOwnerDocument().createElement(\"KB\");");
            pw.println("            cmdInfoId.setAttribute(\"id\", idOnto);");
            pw.println("            cmdInfo.appendChild(cmdInfoId);");
            pw.println("            output.processMetaData(cmdInfo);");
            pw.println("        } catch(Exception e) {");
            pw.println("            e.printStackTrace();");
            pw.println("            Log.logger.severe(e.getMessage());");
            pw.println("        }");
            pw.println("        stop();");
            pw.println("    }");
        } else if(direction==KIND_TO) {
            // normal transformation, process document
            pw.println("    public boolean processMetaData(DataTransfer from, Element metadata) {");
            // Any command other than "GOF-KB" goes to the superclass unchanged.
            pw.println("        if(!metadata.getNodeName().equals(\"GOF-KB\")) {");
            pw.println("            return super.processMetaData(from, metadata);");
            pw.println("        }");
            pw.println("        // enter code for pocessing data");
            pw.println("        try {");
            // Expects the command's first child to be the KB element carrying the id, as the From
            // and Proc code build it.
            pw.println("            String id = metadata.getChildNodes().item(0).getAttributes().getNamedItem(\"id\").getNodeValue();");
            pw.println("            KnowledgeBase kb = (KnowledgeBase)sim.getSharedObject(id);");
            
            pw.println("            cz.alvidor.km.io."+gofName+" ioModule = new cz.alvidor.km.io."+gofName+"();");
            pw.println("            java.util.Properties parameters = new java.util.Properties();");
            // The save side passes the path under "filename", while the From side passes it under
            // "source".
            pw.println("            parameters.put(\"filename\",filename);");
            pw.println("            parameters.put(\"system-concepts\",system_concepts);");
            
            pw.println("            System.out.println(\"Saving to...\");");
            pw.println("            ioModule.saveKB(kb, parameters);");
            pw.println("            System.out.println(\"...done\");");
            pw.println("            return true;");
            pw.println("        } catch(Exception e) {");
            pw.println("            Log.logger.severe(getClass().getName()+\":processMetaData throws exception: \"+e);");
	    pw.println("            e.printStackTrace();");
	    pw.println("            return false;");
	    pw.println("        }");
            pw.println("    }");
        } else if(direction==KIND_TRANS) {
            // proc struct, discard onto until pairs
	    pw.println("    public boolean processMetaData(DataTransfer from, Element metadata) {");
            // Proc swallows incoming eof so the first input's end does not end the output. It
            // sends its own eof after the result, or once an input ends without having sent its
            // knowledge base (a From module that failed), so that the run still ends.
            pw.println("        if(metadata.getNodeName().equals(\"eof\")) {");
            // With the left input sending its base and then eof, kbs=1 and eofs=1, so nothing is
            // sent. If the right input then ends without a base, eofs=2 > kbs=1 and an eof goes
            // out once. ended stops a later eof from sending a second one.
            pw.println("            if(++eofs > kbs && !ended) {");
            pw.println("                ended = true;");
            pw.println("                Log.logger.severe(\""+gofName+": an input ended without a knowledge base\");");
            pw.println("                output.processMetaData(XMLDoc.createSimpleCommand(\"eof\"));");
            pw.println("                stop();");
            pw.println("            }");
            pw.println("            return true;");
            pw.println("        }");
            pw.println("        if(!metadata.getNodeName().equals(\"GOF-KB\")) {");
            pw.println("            return super.processMetaData(from, metadata);");
            pw.println("        }");
            pw.println("        // enter code for pocessing data");
            pw.println("        try {");
            pw.println("            String id = metadata.getChildNodes().item(0).getAttributes().getNamedItem(\"id\").getNodeValue();");
            pw.println("            KnowledgeBase kb = (KnowledgeBase)sim.getSharedObject(id);");
            pw.println("            kbs++;");
            // The first base to arrive is held in kb1, and the second triggers the operation with
            // kb1 as the first argument, so arrival order sets argument order.
            pw.println("            if(kb1==null) {");
            pw.println("                kb1 = kb;");
            pw.println("                System.out.println/*Log.logger.fine*/(\""+gofName+": first onlo loaded\");");
            pw.println("            } else {");
            pw.println("                System.out.println/*Log.logger.fine*/(\""+gofName+": second onlo loaded, processing "+gofName+"\");");
            pw.println("                KnowledgeBase ret = cz.alvidor.km.oper."+gofName+".process"+gofName+"(kb1, kb);");
            pw.println("                Element cmdInfo = XMLDoc.createSimpleCommand(\"GOF-KB\");");
            pw.println("                String idOnto = sim.createSharedObject(ret);");
            pw.println("                Element cmdInfoId = cmdInfo.getOwnerDocument().createElement(\"KB\");");
            pw.println("                cmdInfoId.setAttribute(\"id\", idOnto);");
            pw.println("                cmdInfo.appendChild(cmdInfoId);");
            pw.println("                output.processMetaData(cmdInfo);");
            // Cleared before the eof and stop(), so any base arriving later starts a new pair.
            pw.println("                kb1 = null; // reset");
            pw.println("                output.processMetaData(XMLDoc.createSimpleCommand(\"eof\")); // send eof to the output");
            pw.println("                stop();");
            pw.println("            }");
            pw.println("            return true;");
            pw.println("        } catch(Exception e) {");
            pw.println("            Log.logger.severe(getClass().getName()+\":processMetaData throws exception: \"+e);");
	    pw.println("            e.printStackTrace();");
	    pw.println("            return false;");
	    pw.println("        }");
            pw.println("    }");
        }
        
        pw.println("}");
        pw.println();
        
        pw.close();
    }
    
}

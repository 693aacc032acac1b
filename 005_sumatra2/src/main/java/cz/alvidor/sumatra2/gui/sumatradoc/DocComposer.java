/*
 * Generates a static HTML documentation site for the schema shown in a WorkPanel. It starts only
 * after the user confirms a dialog, and then writes its pages in a fixed order: a frameset index,
 * a module list, one page and one "about" page per module, a JPEG per module, a main project page
 * with a clickable schema image, and a stylesheet. Each page is built by concatenating HTML
 * fragments from small string helpers into the shared bufferedWriter field, which every writer
 * method opens, fills and closes in turn. Module pages, images and map links all use the module's
 * position in modulesVector as their number, so the file names match across pages.
 */
package cz.alvidor.sumatra2.gui.sumatradoc;

import cz.alvidor.sumatra2.gui.schemaDesigner.ModuleObject;
import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.ValuesParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JOptionPane;

/**
 * <p>Trida zodpovedna za sestaveni dokumentace projektu se zadanymi
 * parametry.</p>
 */
public class DocComposer {
	
  /**
   * Year/month/day text stamped into every page footer by sumatraFoot; it is set only in the
   * confirmed branch of the constructor, before any page is written.
   */
  private String dateOfGeneration;
  /**
   * Schema modules in a fixed order; the index i of each element becomes the suffix of
   * module-i.html, moduleAbout-i.html and module-i.jpg.
   */
  private Vector modulesVector;
  /**
   * Shared writer, reassigned by each write method; the methods run one after another from the
   * constructor, so each closes its file before the next one opens.
   */
  private BufferedWriter bufferedWriter;
  private WorkPanel workPanel;
  /**
   * Parameter names that writeModules leaves out of every module's parameter table, in addition to
   * "Description" and parameters marked doc="no".
   */
  private HashSet letOutParameters;
  /**
   * Encoding for the HTML pages; it matches the charset declared in the meta tag written by
   * header().
   */
  static final Charset PAGE_CHARSET = Charset.forName("windows-1250");
  
  public DocComposer(WorkPanel workPanel, String targetDir, HashSet letOutParameters) {
    // Runs before the dialog, so the selection is cleared even when the user answers No.
    workPanel.deselectAll();
    this.workPanel = workPanel;
    this.letOutParameters = letOutParameters;
    // Any answer other than Yes, including closing the dialog, leaves the target directory
    // untouched.
    int result = JOptionPane.showConfirmDialog(
        workPanel.getFrame(),
        "Project documentation will be generated into '" +
        targetDir + "' directory.\n" +
        "Open index.html file in any browser to view documentation.\n" +
        "See Options menu to change target directory.\n" +
        "\n" +
        "Generate now?",
        "Information",
        JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.YES_OPTION) {
      GregorianCalendar currentDate = new GregorianCalendar();
      // Calendar.MONTH counts from zero, hence the +1; for example, a March date gives get(MONTH)
      // == 2 and writes 3. The parts are not zero-padded.
      this.dateOfGeneration = "" + currentDate.get(Calendar.YEAR) + "/" + (currentDate.get(Calendar.MONTH) + 1) + "/" + currentDate.get(Calendar.DATE);
      // modulesVector must be loaded before any write method, because all of them iterate it.
      this.modulesVector = workPanel.getSchemaModules();
      // targetDir is joined to file names with no separator added, so it is expected to end with
      // one; the module pages written by writeModules add their own "/".
      writeIndexFile(targetDir + "index.html");
      writeListFile(targetDir + "list.html");
      writeModules(targetDir);
      // Renders each module into its own JPEG at quality 0.7; main.html and the module pages link
      // to these file names.
      writeModuleImages(targetDir);
      writeMainFile(targetDir + "main.html");
      // This image is the one that the image map written into main.html overlays, so the map's
      // area coordinates refer to it.
      workPanel.saveAsJPEG(new File(targetDir + "projectSchema.jpg"), 0.7f);
      writeStyles(targetDir + "sumatra2.css");
    }
  }
  
  private void writeStyles(String fileName) {
    try {
      bufferedWriter = new BufferedWriter(new FileWriter(fileName));
      bufferedWriter.write(".tableTitle {  background-color: #CCCCFF; font-size: 22px; font-weight: bold}\n");
      bufferedWriter.write(".tableHeader {  background-color: #EEEEFF; font-weight: bold}\n");
      bufferedWriter.write(".standardTable {  border-top-width: thick; border-right-width: thick; border-bottom-width: thick; border-left-width: thick}\n");
      bufferedWriter.write(".moduleTitle {  font-weight: bold; font-size: 24px}\n");
      bufferedWriter.write(".tableLinks {  font-size: 12px}\n");
      bufferedWriter.write(".sumatraTitle {  font-size: 18px; font-style: italic; font-weight: bolder; padding-top: 5px; padding-right: 5px; padding-bottom: 5px; padding-left: 5px}\n");
      bufferedWriter.flush();
      bufferedWriter.close();
    } catch (IOException ex) {
      System.out.println("Error writing " + fileName);
      ex.printStackTrace(System.out);
    }
  }
  
  /**
   * Builds the right-hand start page: the project name and author, the description lines, the
   * schema image with one clickable area per module, a module table, and a project parameter
   * table.
   */
  private void writeMainFile(String fileName) {
    try {
      bufferedWriter = new BufferedWriter(new FileWriter(fileName, PAGE_CHARSET));
      bufferedWriter.write(header("Sumatra project"));
      bufferedWriter.write("<body>\n");
      bufferedWriter.write(sumatraHeader());
      ParamVector projectDescriptionVector = workPanel.getProjectDescriptionVector();
      
      bufferedWriter.write("<p class=moduleTitle>Project description</p>\n");
      bufferedWriter.write("<table border=0>\n");
      bufferedWriter.write("  <tr>\n");
      bufferedWriter.write("    <td><b>Project name:&nbsp;&nbsp;</b></td>\n");
      // A missing parameter comes back as null, and an italic placeholder is written in its place;
      // the same pattern is repeated for the author.
      String projectName = projectDescriptionVector.getParamValue("Project name");
      if (projectName == null) {
        projectName = "<I>Project name is not specified.</I>";
      }
      bufferedWriter.write("    <td>" + projectName + "</td>\n");
      bufferedWriter.write("  </tr>\n");
      bufferedWriter.write("  <tr>\n");
      bufferedWriter.write("    <td><b><div align=right>Author:&nbsp;&nbsp;</div></b></td>\n");
      String author = projectDescriptionVector.getParamValue("Author");
      if (author == null) {
        author = "<I>Author is not specified.</I>";
      }
      bufferedWriter.write("    <td>" + author + "</td>\n");
      bufferedWriter.write("  </tr>\n");
      bufferedWriter.write("</table>\n");
      bufferedWriter.write("<p>\n");
      // Each "Line" parameter contributes its Text attribute as one line of the description
      // paragraph; null means no lines exist.
      Param[] description = projectDescriptionVector.getParams("Line");
      if (description == null) {
        bufferedWriter.write("<I>Project description is not specified.</I>\n");
      } else {
        for (int i = 0; i < description.length; i++) {
          bufferedWriter.write(description[i].getAttributeValue("Text") + "\n");
        }        
      }

      bufferedWriter.write("<p class=moduleTitle>Project schema</p>\n");
      bufferedWriter.write("<img src=\"projectSchema.jpg\" usemap=\"#schemaMap\" border=\"0\">\n");
      bufferedWriter.write("<map name=\"schemaMap\">\n");
      // Each area uses the module's corner coordinates X1,Y1,X2,Y2 and opens module-i.html in the
      // frame named mainFrame by frames().
      for (int i = 0; i < modulesVector.size(); i++) {
        ModuleObject module = (ModuleObject)modulesVector.get(i);
        bufferedWriter.write("  <area shape=\"rect\" coords=\"" +
                             module.getX1() + "," + module.getY1() + "," + module.getX2() + "," + module.getY2() +
                             "\" href=\"module-" + i + ".html\" target=\"mainFrame\">\n");
      }
      bufferedWriter.write("</map>\n");
      
      bufferedWriter.write("<table border=1 width=\"100%\" border=0>\n");
      bufferedWriter.write("  <tr>\n");
      bufferedWriter.write("    <td class=tableTitle colspan=2>Project modules</td>\n");
      bufferedWriter.write("  </tr>\n");
      bufferedWriter.write("  <tr>\n");
      bufferedWriter.write("    <td class=tableHeader>Module name</td>\n");
      bufferedWriter.write("    <td class=tableHeader>Processing class</td>\n");
      bufferedWriter.write("  </tr>\n");
      // An empty schema still gets the table header, plus a single row that spans both columns.
      if (modulesVector.size() == 0) {
        bufferedWriter.write("  <tr>\n");
        bufferedWriter.write("    <td colspan=2><I>Project has no modules.</I></td>\n");        
        bufferedWriter.write("  </tr>\n");
      } else {
        for (int i = 0; i < modulesVector.size(); i++) {
          ModuleObject module = (ModuleObject)modulesVector.get(i);
          bufferedWriter.write("  <tr>\n");
          bufferedWriter.write("    <td><a href=\"module-" + i + ".html\" target=\"mainFrame\">" +
                               module.getGraphicsParamVector().getParamValue("Title") +
                               "</a></td>\n");
          // The processing class comes from the module's own parameters, while the title comes
          // from its graphics parameters.
          bufferedWriter.write("    <td>" + module.getParamVector().getParamValue("JavaProcessingClass") + "</td>\n");
          bufferedWriter.write("  </tr>\n");
        }
      }
      bufferedWriter.write("</table>\n");

      ParamVector prParVector = workPanel.getProjectParamVector();
      bufferedWriter.write("<p>\n");
      bufferedWriter.write("<table border=1 width=\"100%\" border=0>\n");
      bufferedWriter.write("  <tr>\n");
      bufferedWriter.write("    <td class=tableTitle colspan=3>Project parameters</td>\n");      
      bufferedWriter.write("  </tr>\n");
      bufferedWriter.write("  <tr>\n");
      bufferedWriter.write("    <td class=tableHeader>Parameter name</td>\n");
      bufferedWriter.write("    <td class=tableHeader>Parameter value</td>\n");
      bufferedWriter.write("    <td class=tableHeader>Description</td>\n");
      bufferedWriter.write("  </tr>\n");
      // The project parameter table has three columns; an empty vector yields one spanning
      // placeholder row.
      if (prParVector.size() == 0) {
        bufferedWriter.write("  <tr>\n");
        bufferedWriter.write("    <td colspan=3><I>Project has no parameters.</I></td>\n");        
        bufferedWriter.write("  </tr>\n");
      } else {
        for (int i = 0; i < prParVector.size(); i++) {
          Param param = (Param)prParVector.get(i);
          bufferedWriter.write("  <tr>\n");
          bufferedWriter.write("    <td>" + param.getName() + "</td>\n");
          bufferedWriter.write("    <td>" + param.getValue() + "</td>\n");
          String comment = param.getAttributeValue("comment");
          if (comment == null) {
            comment = "<I>Meaning didn't find.</I>";
          }
          bufferedWriter.write("    <td>" + comment + "</td>\n");
          bufferedWriter.write("  </tr>\n");
        }        
      }
      bufferedWriter.write("</table>\n");
      
      bufferedWriter.write("<p>\n");
      bufferedWriter.write("<hr>\n");
      // The banner is written again at the bottom, followed by the generation footer, before the
      // closing tags.
      bufferedWriter.write(sumatraHeader());
      bufferedWriter.write(sumatraFoot());
      bufferedWriter.write(foot());
      bufferedWriter.flush();
      bufferedWriter.close();
    } catch (IOException ex) {
      System.out.println("Error writing " + fileName);
      ex.printStackTrace(System.out);
    }
  }
  
  /**
   * Builds the left-frame navigation: a link to main.html, then one link per module titled from
   * its graphics "Title" parameter, all targeting mainFrame.
   */
  private void writeListFile(String fileName) {
    try {
      bufferedWriter = new BufferedWriter(new FileWriter(fileName, PAGE_CHARSET));
      bufferedWriter.write(header("Sumatra project"));
      bufferedWriter.write("<body>\n");
      bufferedWriter.write("<p class=moduleTitle>Project</p>\n");
      bufferedWriter.write("<a href=\"main.html\" target=\"mainFrame\">Description</a><br>\n");
      bufferedWriter.write("<p class=moduleTitle>Modules</p>\n");
      if (modulesVector.size() == 0) {
        bufferedWriter.write("<I>No modules</I><br>");
      } else {
        for (int i = 0; i < modulesVector.size(); i++) {
          ModuleObject module = (ModuleObject)modulesVector.get(i);
          String title = module.getGraphicsParamVector().getParamValue("Title");
          bufferedWriter.write("<a href=\"module-" + i + ".html\" target=\"mainFrame\">" +
                               title +
                               "</a><br>\n");
        }        
      }
      bufferedWriter.write(foot());
      bufferedWriter.flush();
      bufferedWriter.close();
    } catch (IOException ex) {
      System.out.println("Error writing " + fileName);
      ex.printStackTrace(System.out);
    }
  }
  
  /**
   * Copies the module's author-supplied HTML page, taken from its template jar, into
   * moduleAbout-index.html; if any step of locating or opening that page throws, a fixed notice is
   * written instead.
   */
  private void copyAboutHTMLFileToDoc(ModuleObject module, int index, String dir) {
    BufferedReader reader = null;
    try {
      // html stranka modulu se hleda v jar souboru jeho sablony pod jmenem sablony s priponou .html
      String templateName = ValuesParser.getParamValueIfPosible("xSum", "No xSum file specified", module.getParamVector());
      JarFile jarTemplateFile = module.getWorkPanel().getFrame().getModuleBrowser().getJarFile(templateName);
      // The HTML entry name is the template's base name between the last separator and the last
      // dot; for example, "lib/filter.jar" gives "filter.html". With no separator, index1 is -1
      // and the name starts at 0. With no dot, substring throws, and the catch below selects the
      // fallback notice.
      int index1 = templateName.lastIndexOf(File.separator);
      int index2 = templateName.lastIndexOf(".");
      String htmlFileName = templateName.substring(index1 + 1, index2) + ".html";
      JarEntry jarEntry = jarTemplateFile.getJarEntry(htmlFileName);
      InputStream inputStream = jarTemplateFile.getInputStream(jarEntry);
      reader = new BufferedReader(new InputStreamReader(inputStream));                  
    } catch (Exception ex) {
      // Any failure here, such as a missing jar or entry, is reduced to a null reader, which is
      // the signal for the fallback text.
      reader = null;
    }
    
    try {
      if (reader == null) {
        reader = new BufferedReader(new StringReader("<p>This page was not generated, error occured during generation, " +
                                                      "probably author of the module didn't specify about page.</p>"));
      }
      // A local writer is used, so the shared bufferedWriter field is not replaced by this method.
      BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(dir + "/moduleAbout-" + index + ".html", PAGE_CHARSET));
      bufferedWriter.write(header("Sumatra project"));
      bufferedWriter.write("<body>\n");
      bufferedWriter.write(sumatraHeader());
      // vypsat obsah readeru
      boolean go = true;
      String line;
      // readLine strips line terminators, so a newline is written back after each line.
      while (go) {
        line = reader.readLine();
        if (line == null) {
          go = false;
        } else {
          bufferedWriter.write(line + "\n");
        }
      }
      
      bufferedWriter.flush();
      bufferedWriter.close();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    
    // The reader is always non-null here, because the fallback StringReader is assigned whenever
    // opening the jar entry failed.
    try {
      reader.close();
    } catch (IOException ex1) {
      ex1.printStackTrace();
    }
  }
  
  /**
   * Writes module-i.html for each module: the title, its image and about-page link, the
   * description, and a filtered parameter table. Failure on one module is logged, and the loop
   * goes on with the next one.
   */
  private void writeModules(String dir) {
    for (int i = 0; i < modulesVector.size(); i++) {
      ModuleObject module = (ModuleObject)modulesVector.get(i);
      ParamVector paramVector = module.getParamVector();
      String title = module.getGraphicsParamVector().getParamValue("Title");
      
      // ziskat informace o modulu a zkopirovat About soubor
      try {
        // Handles its own exceptions, so an unreadable about page does not stop the main module
        // page from being written.
        copyAboutHTMLFileToDoc(module, i, dir);
        bufferedWriter = new BufferedWriter(new FileWriter(dir + "/module-" + i + ".html", PAGE_CHARSET));
        bufferedWriter.write(header("Sumatra project"));
        bufferedWriter.write("<body>\n");
        bufferedWriter.write(sumatraHeader());
        bufferedWriter.write("<p class=moduleTitle>" + title + "</p>\n");
        // Links module-i.jpg, which writeModuleImages creates after this loop has finished, and
        // the about page just copied.
        bufferedWriter.write("<p><img src=\"module-" + i + ".jpg\" border=\"0\">&nbsp;&nbsp;&nbsp;<a href=\"moduleAbout-" + i +".html\">Module about author's specification</a></p>\n");
        String description = paramVector.getParamValue("Description");
        if (description == null) {
          description = "<I>Module description is not set.</I>";
        }
        bufferedWriter.write("<p>" + description + "</p>\n");
        bufferedWriter.write("<table border=1 width=\"100%\" border=0>\n");
        bufferedWriter.write("  <tr>\n");
        bufferedWriter.write("    <td class=tableTitle colspan=3>Module parameters</td>\n");        
        bufferedWriter.write("  </tr>\n");
        bufferedWriter.write("  <tr>\n");
        bufferedWriter.write("    <td class=tableHeader>Parameter name</td>\n");
        bufferedWriter.write("    <td class=tableHeader>Parameter value</td>\n");
        bufferedWriter.write("    <td class=tableHeader>Description</td>\n");
        bufferedWriter.write("  </tr>\n");
        for (int j = 0; j < paramVector.size(); j++) {
          Param param = (Param)paramVector.get(j);
          // "Description" is skipped in the table because it is already printed as the paragraph
          // above.
          if (param.getName().equals("Description")) {
            continue;
          }
          if (letOutParameters.contains(param.getName())) {
            continue;
          }
          String writeParam = param.getAttributeValue("doc");
          // A parameter is listed unless its doc attribute equals "no" in any letter case; an
          // absent attribute counts as listed.
          if ((writeParam == null) || (!writeParam.equalsIgnoreCase("no"))) { // parametr nebude vynechan v dokumentaci
            bufferedWriter.write("  <tr>\n");
            bufferedWriter.write("    <td>" + param.getName() + "</td>\n");
            String paramValue = param.getValue();
            // An empty cell gets &nbsp; so it still renders with its borders.
            if ((paramValue == null) ||
                (paramValue.equalsIgnoreCase(""))) {
              bufferedWriter.write("    <td>&nbsp;</td>\n");
            } else {
              bufferedWriter.write("    <td>" + param.getValue() + "</td>\n");
            }
            String comment = param.getAttributeValue("comment");
            if (comment == null) {
              comment = "<I>Meaning didn't find.</I>";
            }
            bufferedWriter.write("    <td>" + comment + "</td>\n");
            bufferedWriter.write("  </tr>\n");
          }
        }
        bufferedWriter.write("</table>\n");
        bufferedWriter.write("<p>\n");
        bufferedWriter.write("<hr>\n");
        bufferedWriter.write(sumatraHeader());
        bufferedWriter.write(sumatraFoot());
        bufferedWriter.write(foot());
        bufferedWriter.flush();
        bufferedWriter.close();
      } catch (IOException ex) {
        System.out.println("Error writing " + dir + "/module-" + i + ".html");
        ex.printStackTrace(System.out);
      }
    }  
  }
  
  /**
   * The index page holds only the frameset, so opening it shows list.html on the left and
   * main.html on the right.
   */
  private void writeIndexFile(String fileName) {
    try {
      bufferedWriter = new BufferedWriter(new FileWriter(fileName, PAGE_CHARSET));
      bufferedWriter.write(header("Sumatra project"));
      bufferedWriter.write(frames());
      bufferedWriter.write(foot());
      bufferedWriter.flush();
      bufferedWriter.close();
    } catch (IOException ex) {
      System.out.println("Error writing " + fileName);
      ex.printStackTrace(System.out);
    }
  }
  
  /**
   * Opens html and writes the head, which declares the charset and links the stylesheet written
   * last by writeStyles; callers must write the body or frameset themselves, and foot() closes the
   * page.
   */
  private String header(String title) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<html>\n");
    buffer.append("<head>\n");
    buffer.append("<title>" + title + "</title>\n");
    buffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1250\">\n");
    buffer.append("<link rel=\"stylesheet\" href=\"sumatra2.css\" type=\"text/css\">\n");
    buffer.append("</head>\n");
    return buffer.toString();
  }
  
  /**
   * Banner table followed by a rule; it is placed at the top of main, module and about pages, and
   * again near the bottom of main and module pages.
   */
  private String sumatraHeader() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<table width=\"100%\" border=\"0\">\n");
    buffer.append("  <tr>\n");
    buffer.append("    <td width=\"*\" class=tableHeader>Sumatra 2 project documentation</td>\n");
    buffer.append("    <td width=5 rowspan=\"2\" class=sumatraTitle><div align=\"right\">Sumatra&nbsp;2</div></td>\n");
    buffer.append("  </tr>\n");
    buffer.append("  <tr>\n");
    buffer.append("    <td class=tableLinks>\n");
    buffer.append("      <a href=\"http://www.institute.example/en/\">Example Institute of Science</a>&nbsp;-&nbsp;\n");
    buffer.append("      <a href=\"http://school.institute.example/en/\">Example School of Applied Studies</a>&nbsp;-&nbsp;\n");
    buffer.append("      <a href=\"http://systems.institute.example\">Example Systems Group</a>\n");
    buffer.append("    </td>\n");
    buffer.append("  </tr>\n");
    buffer.append("</table>\n");
    buffer.append("<hr>\n");
    return buffer.toString();
  }
  
  /**
   * Relies on dateOfGeneration, which is set in the constructor before any page that calls this
   * method is written.
   */
  private String sumatraFoot() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<p class=tableLinks>\n");
    buffer.append("File generated by Sumatra 2 - sumatradoc generator - " + dateOfGeneration + "<br>\n");
    buffer.append("For more information see Sumatra 2 user manual.\n");
    buffer.append("</p>\n");
    return buffer.toString();
  }
  
  /**
   * The right frame is named mainFrame, the target of every navigation link and map area; the left
   * frame holds list.html at 20% width.
   */
  private String frames() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<frameset cols=\"20%,*\">\n");
    buffer.append("  <frame name=\"leftFrame\" scrolling=\"AUTO\" src=\"list.html\">\n");
    buffer.append("  <frame name=\"mainFrame\" scrolling=\"AUTO\" src=\"main.html\">\n");
    buffer.append("</frameset>\n");
    buffer.append("<noframes><body bgcolor=\"#FFFFFF\" text=\"#000000\">\n");
    buffer.append("Sumatra project a jeho dokumentace\n");
    buffer.append("</body></noframes>\n");
    return buffer.toString();
  }
  
  /**
   * Closes the body and html elements opened by the body tag and by header().
   */
  private String foot() {
    return "</body>\n</html>";
  }
  
  private void copyLogoFile(String targetDir) {
    File logoFile = new File(System.getProperty("user.dir") + "/support/icons/sumatra_90x90.gif");
    // logo se zatim do adresare targetDir nekopiruje
  }
  
  /**
   * For each module, the exporter draws it into an RGB image one pixel wider and taller than the
   * module. During drawing it temporarily moves the module to the origin and turns on its
   * ignore-min-size flag, then restores both.
   */
  private void writeModuleImages(String dir) {
    GraphicsObjectImageExporter exporter = new GraphicsObjectImageExporter(dir);
    for (int i = 0; i < modulesVector.size(); i++) {
      ModuleObject module = (ModuleObject)modulesVector.get(i);
      // The exporter prefixes dir with no separator, so this also relies on the trailing separator
      // in the target directory.
      exporter.exportGraphicsObject(module, "module-" + i + ".jpg", 0.7f);
    }
  }
}

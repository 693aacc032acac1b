/*
 * Builds a static HTML documentation site for the module tree held by a module browser. After the
 * user confirms in a dialog, the constructor writes a frameset index page, a welcome page and a
 * stylesheet into the target directory, then walks the tree depth-first from its root. Each node
 * without a parameter vector becomes a subdirectory with its own about-directory.html listing and
 * stylesheet copy. Each other node gets a page filled from an HTML entry in the jar the browser
 * returns for its xSum parameter. Node icons are saved as JPEG files beside the listings, and
 * errors are logged or printed while generation carries on.
 */
package cz.alvidor.sumatra2.gui.sumatradoc;

import cz.alvidor.sumatra2.gui.moduleBrowse.tree.ModuleBrowser;
import cz.alvidor.sumatra2.gui.moduleBrowse.tree.ModuleTreeNode;
import cz.alvidor.sumatra2.ioUtils.ValuesParser;
import cz.alvidor.sumatra2.ioUtils.log.Log;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ModuleDocComposer {

  private String targetDir;

  private ModuleBrowser moduleBrowser;

  private String toFile = "list.html";

  private int nodeIndex;

  /**
   * Created only after the user confirms, and before the tree walk, because writeNodeIcon uses it
   * for every child icon.
   */
  private GraphicsObjectImageExporter exporter;

  /**
   * All generation happens inside the constructor, and choosing No writes nothing. Top-level file
   * names are appended to targetDir with no separator, so targetDir must end with one: "doc/"
   * gives "doc/index.html".
   */
  public ModuleDocComposer(ModuleBrowser moduleBrowser, String targetDir) {
    this.targetDir = targetDir;
    this.moduleBrowser = moduleBrowser;
    int result = JOptionPane.showConfirmDialog(moduleBrowser.getWorkPanel().getFrame(),
            "Documentation of modules will be generated into '" + targetDir + "' directory.\n"
                    + "Open index.html file in any browser to view documentation.\n"
                    + "See Options menu to change target directory.\n"
                    + "\nGenerate now?", "Information", JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.YES_OPTION) {
      exporter = new GraphicsObjectImageExporter(targetDir);
      writeIndexFile(targetDir + "index.html");
      writeMainFile(targetDir + "main.html");
      writeStyles(targetDir + "sumatra2.css");
      createDirectoryStructure(targetDir);
    }
  }

  /**
   * Starts the recursion at the root of the browser's tree model with level 0, so the root listing
   * gets no Top or Up links.
   */
  private void createDirectoryStructure(String targetDir) {
    ModuleTreeNode root = (ModuleTreeNode) moduleBrowser.getModel().getRoot();
    createSubdirectoryContent(targetDir, root, 0);
  }

  /**
   * Writes parentDir/about-directory.html for one tree node, then handles each child in order. A
   * folder child is recursed into fully before its link is added, so child directories are
   * complete first. If the listing file cannot be opened the writer stays null, yet icons,
   * subdirectories and module pages for the children are still produced.
   */
  private void createSubdirectoryContent(String parentDir, ModuleTreeNode parentNode, int level) {
    BufferedWriter bufferedWriter = null;
    try {
      bufferedWriter = new BufferedWriter(new FileWriter(parentDir + "/about-directory.html", DocComposer.PAGE_CHARSET));
      bufferedWriter.write(header("Sumatra project"));
      bufferedWriter.write("<body>\n");

      bufferedWriter
              .write("<table width=\"100%\">\n"
                      + "<tr>\n"
                      + "<td nowrap>\n");


      // Below the root, Top climbs one "../" per level: at level 2 it links
      // "../../about-directory.html", the root listing. Up always goes one directory higher.
      if (level > 0) {
        String backStr = getRepeatString("../", level);
        bufferedWriter.write("<a href=\"" + backStr + "about-directory.html\">Top</a>&nbsp;");
        bufferedWriter.write("/&nbsp;<a href=\"../about-directory.html\">Up</a>\n");
        bufferedWriter.write("<h3>" + parentNode.getName() + "</h3>\n");
      }
      else
        bufferedWriter.write("<h3>" + parentNode.getName() + "</h3>\n");

      bufferedWriter.write("<td>\n"
              + "</tr>\n"
              + "</table>\n");

      bufferedWriter.write("<p>\n"
              + "<table width=\"100%\">\n"
              + "<tr>\n"
              + "<td nowrap>\n");

    }
    catch (IOException e) {
      Log.logger.severe("Could not write into " + parentDir + "/about-directory.html file");
    }
    for (int i = 0; i < parentNode.getChildCount(); i++) {
      ModuleTreeNode child = (ModuleTreeNode) parentNode.getChildAt(i);
      // Spaces become underscores, so a child named "Text Reader" gets "Text_Reader.jpg". The img
      // tag is written only when the icon file was actually saved.
      String iconName = child.getName().replaceAll(" ", "_") + ".jpg";
      if (writeNodeIcon(child, parentDir + "/" + iconName)) {
        try {
          if (bufferedWriter != null)
            bufferedWriter.write("<img src=\"" + iconName + "\">&nbsp;");
        }
        catch (IOException e) {
          Log.logger.severe("Could not write into " + parentDir + "/about-directory.html file");
        }
      }
      // A null parameter vector marks a folder node. Its directory gets its own stylesheet copy
      // because every page links "sumatra2.css" relatively.
      if (child.getParamVector() == null) {
        File subdirectory = new File(parentDir + "/" + child.getName().replaceAll(" ", "_"));
        subdirectory.mkdir();
        writeStyles(subdirectory.getPath() + "/sumatra2.css");
        createSubdirectoryContent(subdirectory.getPath(), child, level + 1);
        try {
          if (bufferedWriter != null)
            bufferedWriter.write("<a href=\"" + child.getName().replaceAll(" ", "_") + "/about-directory.html\">" + child.getName() + "</a><br>\n");
        }
        catch (IOException e) {
          Log.logger.severe("Could not write into " + parentDir + "/about-directory.html file");
        }
      }
      else {
        // Other nodes are module pages written beside this listing, named with the same underscore
        // rule, and their links open in the frameset's mainFrame.
        copyAboutHTMLFileToDoc(child, parentDir);
        try {
          if (bufferedWriter != null)
            bufferedWriter.write("<a href=\"" + child.getName().replaceAll(" ", "_") + ".html\" target=\"mainFrame\">" + child.getName() + "</a><br>\n");
        }
        catch (IOException e) {
          Log.logger.severe("Could not write into " + parentDir + "/about-directory.html file");
        }
      }

    }
    // Closes the children table and the document only when the listing was opened, then closes the
    // writer in a separate try so a failed write still attempts the close.
    if (bufferedWriter != null) {
      try {
        bufferedWriter.write("</td>\n"
                + "</tr>\n"
                + "</table>\n");
        bufferedWriter.write(foot());
      }
      catch (IOException e) {
        Log.logger.severe("Could not write into " + parentDir + "/about-directory.html file");
      }
      try {
        bufferedWriter.close();
      }
      catch (IOException e) {
        Log.logger.severe("Could not close " + parentDir + "/about-directory.html file");
      }
    }
  }

  /**
   * Draws the icon onto an RGB image pre-filled with white, and TYPE_INT_RGB has no alpha, so
   * transparent icon areas end up white in the JPEG. The image is handed to the exporter with
   * 0.7f. Returns false when the node has no icon or any step throws, which the caller uses to
   * skip the img tag.
   */
  private boolean writeNodeIcon(ModuleTreeNode node, String fileName) {
    ImageIcon icon = node.getIcon();
    if (icon == null) {
      return false;
    }
    try {
      BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = (Graphics2D) bi.getGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
      g.drawImage(icon.getImage(), 0, 0, icon.getImageObserver());
      exporter.exportImageAbsolutePath(bi, fileName, 0.7f);
      return true;
    }
    catch (Exception e) {
      Log.logger.warning("Could not create '" + fileName + "' icon file.");
    }
    return false;
  }

  /**
   * The HTML entry name is the xSum value between its last File.separator and its last dot. With
   * "/" as the separator, "mods/reader.xsum" gives "reader.html". Any failure in the lookup leaves
   * the reader null and falls back to a placeholder paragraph.
   */
  private void copyAboutHTMLFileToDoc(ModuleTreeNode node, String toDir) {
    BufferedReader reader = null;
    String htmlFileName = null;
    try {
      // When xSum is missing, the default text has no dot, so index2 is -1 and the substring call
      // throws. The catch below then switches to the placeholder page.
      String templateName = ValuesParser.getParamValueIfPosible("xSum", "No xSum file specified", node.getParamVector());
      JarFile jarTemplateFile = moduleBrowser.getJarFile(templateName);
      int index1 = templateName.lastIndexOf(File.separator);
      int index2 = templateName.lastIndexOf(".");
      htmlFileName = templateName.substring(index1 + 1, index2) + ".html";
      JarEntry jarEntry = jarTemplateFile.getJarEntry(htmlFileName);
      InputStream inputStream = jarTemplateFile.getInputStream(jarEntry);
      // InputStreamReader without a charset decodes the entry with the platform default charset,
      // while the output page uses DocComposer.PAGE_CHARSET.
      reader = new BufferedReader(new InputStreamReader(inputStream));
    }
    catch (Exception e) {
      reader = null;
    }
    BufferedWriter bufferedWriter = null;
    try {
      if (reader == null) {
        reader = new BufferedReader(
                new StringReader("<p>This page was not generated, error occured during generation, probably author of the module didn't specify about page.</p>"));
        Log.logger.warning("Documentation of module '" + node.getName() + "' was not found");
      }

      //create html from documentation
      bufferedWriter = new BufferedWriter(new FileWriter(toDir + "/" + node.getName().replaceAll(" ", "_") + ".html", DocComposer.PAGE_CHARSET));
      bufferedWriter.write(header("Sumatra project"));
      bufferedWriter.write("<body>\n");
      bufferedWriter.write(sumatraHeader());
      // Copies the entry line by line after the page header. readLine strips line terminators, so
      // every line is rewritten ending in "\n".
      boolean go = true;
      while (go) {
        String line = reader.readLine();
        if (line == null) {
          go = false;
        }
        else {
          bufferedWriter.write(line + "\n");
        }
      }
      bufferedWriter.flush();
      bufferedWriter.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      if (bufferedWriter != null) {
        try {
          bufferedWriter.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // reader is non-null here because the placeholder assignment happens before anything in the
    // second try can throw.
    try {
      reader.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Concatenates the string noOfRepeats times, so ("../", 3) gives "../../../". A count of zero or
   * less gives an empty string.
   */
  private static String getRepeatString(String repeatString, int noOfRepeats) {
    StringBuffer buffer = new StringBuffer("");
    for (int i = 0; i < noOfRepeats; i++) {
      buffer.append(repeatString);
    }
    return buffer.toString();
  }

  /**
   * Called once per generated directory, since pages link the stylesheet relatively. FileWriter
   * without a charset uses the platform default, and the rules are plain ASCII.
   */
  private static void writeStyles(String fileName) {
    try {
      BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileName));
      bufferedWriter.write(".tableTitle {  background-color: #CCCCFF; font-size: 22px; font-weight: bold}\n");
      bufferedWriter.write(".tableHeader {  background-color: #EEEEFF; font-weight: bold}\n");
      bufferedWriter
              .write(".standardTable {  border-top-width: thick; border-right-width: thick; border-bottom-width: thick; border-left-width: thick}\n");
      bufferedWriter.write(".moduleTitle {  font-weight: bold; font-size: 24px}\n");
      bufferedWriter.write(".tableLinks {  font-size: 12px}\n");
      bufferedWriter
              .write(".sumatraTitle {  font-size: 18px; font-style: italic; font-weight: bolder; padding-top: 5px; padding-right: 5px; padding-bottom: 5px; padding-left: 5px}\n");
      bufferedWriter.flush();
      bufferedWriter.close();
    }
    catch (IOException e) {
      System.out.println("Error writing " + fileName);
      e.printStackTrace(System.out);
    }
  }

  /**
   * Banner table placed at the top of the welcome page and of every module page, but not of the
   * directory listings.
   */
  private static String sumatraHeader() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<table width=\"100%\" border=\"0\">\n");
    buffer.append("  <tr>\n");
    buffer.append("    <td width=\"*\" class=tableHeader>SumatraTT 2 module documentation</td>\n");
    buffer
            .append("    <td width=5 rowspan=\"2\" class=sumatraTitle><div align=\"right\"><a target=\"_blank\" href=\"http://project.example/sumatra\">SumatraTT&nbsp;2</a></div></td>\n");
    buffer.append("  </tr>\n");
    buffer.append("  <tr>\n");
    buffer.append("    <td class=tableLinks>\n");
    buffer
            .append("      <a href=\"http://university.example/en/\">Sample Institute</a>&nbsp;-&nbsp;\n");
    buffer
            .append("      <a href=\"http://school.example/en/\">Sample School</a>&nbsp;-&nbsp;\n");
    buffer
            .append("      <a href=\"http://group.example\">Sample Group</a>\n");
    buffer.append("    </td>\n");
    buffer.append("  </tr>\n");
    buffer.append("</table>\n");
    buffer.append("<hr>\n");
    return buffer.toString();
  }

  /**
   * Opens html and head and closes head, but does not open body. Content pages write "<body>"
   * themselves, and the index page writes a frameset instead. The meta charset is fixed text and
   * does not follow DocComposer.PAGE_CHARSET.
   */
  private static String header(String title) {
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
   * The left frame loads the root listing. The right frame is named mainFrame, which is the target
   * that module links in the listings use, and it starts on main.html.
   */
  private static String frames() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<frameset cols=\"15%,*\">\n");
    buffer.append("  <frame name=\"leftFrame\" scrolling=\"AUTO\" src=\"about-directory.html\">\n");
    buffer.append("  <frame name=\"mainFrame\" scrolling=\"AUTO\" src=\"main.html\">\n");
    buffer.append("</frameset>\n");
    buffer.append("<noframes><body bgcolor=\"#FFFFFF\" text=\"#000000\">\n");
    buffer.append("Sumatra project a jeho dokumentace\n");
    buffer.append("</body></noframes>\n");
    return buffer.toString();
  }

  /**
   * Assembles the entry page from header, frameset and foot, so opening index.html shows the
   * listing beside the welcome page.
   */
  private static void writeIndexFile(String fileName) {
    try {
      BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileName, DocComposer.PAGE_CHARSET));
      bufferedWriter.write(header("Sumatra project"));
      bufferedWriter.write(frames());
      bufferedWriter.write(foot());
      bufferedWriter.flush();
      bufferedWriter.close();
    }
    catch (IOException e) {
      System.out.println("Error writing " + fileName);
      e.printStackTrace(System.out);
    }
  }

  /**
   * Shared closing tags for every generated HTML page, including the frameset index.
   */
  private static String foot() {
    return "</body>\n"
            + "</html>";
  }

  /**
   * Welcome page shown in mainFrame until a module link is chosen, and it uses the same banner as
   * the module pages.
   */
  private static void writeMainFile(String fileName) {
    try {
      BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileName, DocComposer.PAGE_CHARSET));
      bufferedWriter.write(header("Sumatra modules"));
      bufferedWriter.write("<body>\n");
      bufferedWriter.write(sumatraHeader());
      bufferedWriter.write("<h3>SumatraTT 2 documentation of modules</h3>\n");
      bufferedWriter.write("<p>These pages were generated from SumatraTT ETL tool. They provide description of modules used in SumatraTT.\n");
      bufferedWriter
              .write("<p>For more information see <a target=\"_blank\" href=\"http://project.example/sumatra\">SumatraTT home page</a>.\n");
      bufferedWriter.write(foot());
      bufferedWriter.flush();
      bufferedWriter.close();
    }
    catch (IOException e) {
      System.out.println("Error writing " + fileName);
      e.printStackTrace(System.out);
    }
  }
}

package cz.alvidor.sumatra2.gui.sumatradoc;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import cz.alvidor.sumatra2.gui.schemaDesigner.GraphicsObject;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;

/**
 * <p>Trida vymezena pro export grafickych objektu <code>GraphicsObject</code>
 * a obrazku <code>BufferedImage</code> do souboru JPEG.</p>
 */
public class GraphicsObjectImageExporter {
  
  // konstanty
  private static final int objectMargin = 0;
  
  // promenne
  private String exportDir;
  
  /**
   * Vytvori novy objekt <code>GraphicsObjectImageExporter</code>
   * @param exportDir adresar, kde budou ulozeny exportovane soubory.
   */
  public GraphicsObjectImageExporter(String exportDir) {
    this.exportDir = exportDir;
  }
  
  /**
   * Exportuje obrazek <code>image</code> do souboru s uplnou cestou
   * <code>fileName</code>.
   */
  public boolean exportImageAbsolutePath(BufferedImage image, String fileName, float quality) {
    // Returns false on any failure and prints the message. Quality is passed to the encoder
    // unchanged, and false means baseline encoding is not forced.
    try {
      FileOutputStream out = new FileOutputStream(fileName);
      try {
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
        param.setQuality(quality, false);
        encoder.setJPEGEncodeParam(param);    
        encoder.encode(image);
        out.flush();
      } finally {
        out.close();
      }
      return true;
    } catch (Exception ex) {
      System.out.println("Chyba pri exportu do JPEG: " + ex.getMessage());
      System.out.println("Soubor " + fileName);
      return false;
    }   
  }  
  
  /**
   * Exportuje obrazek <code>image</code> do souboru <code>fileName</code>
   * v adresari <code>exportDir</code>.
   */
  public boolean exportImage(BufferedImage image, String fileName, float quality) {
    // exportDir is prefixed directly, so it must end with a separator.
    return exportImageAbsolutePath(image, exportDir + fileName, quality);
  }
  
  /**
   * Exportuje graficky objekt GraphicsObject <code>obj</code> do souboru
   * <code>fileName</code> v adresari <code>exportDir</code>.
   */
  public boolean exportGraphicsObject(GraphicsObject obj, String fileName, float quality) {

    // The +1 makes room for edge pixels drawn at x = width and y = height. For example, width 100
    // gives a 101-pixel image. objectMargin is 0 and adds nothing.
    Dimension currentDim = new Dimension(obj.getWidth() + objectMargin + 1,
                                         obj.getHeight() + objectMargin + 1);      

    BufferedImage image = new BufferedImage(
        currentDim.width, currentDim.height,
        BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = (Graphics2D)image.getGraphics();
    Rectangle position = obj.getPosition();
    // Renders the object at the origin with min-size handling off, then restores the original
    // position and flag so the schema object is left as it was.
    boolean ignoreSizeFlag = obj.canIgnoreMinSize();
    obj.setIgnoreMinSize(true);
    obj.setPosition(new Rectangle(0, 0, position.width, position.height));
    obj.renderSelf(graphics);
    obj.setPosition(position);
    obj.setIgnoreMinSize(ignoreSizeFlag);
    return exportImage(image, fileName, quality);
  }
}

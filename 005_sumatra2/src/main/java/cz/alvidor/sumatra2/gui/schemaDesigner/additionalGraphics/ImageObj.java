/*
 * Shows a picture from a file inside the object's box. When no picture is shown, the box is filled
 * as a rounded rectangle in the background colour. The file path is read from and saved under
 * "Image file". The popup offers choosing a new image, which resizes the object to the picture's
 * size, and reverting to the original size after scaling. Drawing and scaling use the inherited
 * image fields imageIcon, imageIconScaled, enlargeIcon and renderIcon.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics;

import cz.alvidor.sumatra2.gui.ExtensionsFileFilter;
import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.graphics.MediaUtils;
import cz.alvidor.sumatra2.ioUtils.log.Log;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * image object
 */
public class ImageObj extends AdditionalGraphicsObj {
    /** popup menu item */
    private JMenuItem loadImageMenuItem;

    /** popup menu item */
    private JMenuItem revertImageSizeMenuItem;

    /**
     * These labels double as action commands, which the popup listener matches.
     */
    private static final String POPUP_LOAD_IMAGE = "Choose image";
    private static final String POPUP_REVERT_IMAGE_SIZE = "Revert size";

    /** name of image file */
    private String imageFileName;

    /**
     * Key holding the image file path in the param vector.
     */
    protected static final String XML_PAR_IMAGE_FILE = "Image file";

    /**
     * constructor
     */
    public ImageObj(int pX1, int pY1, int pX2, int pY2, WorkPanel panel) {
        super(pX1, pY1, pX2, pY2, panel);
        // New image objects start without a border, and type code 6 marks images in saved data.
        setBorderVisible(false);
        setBackgroundColor(new Color(255, 255, 100));
        additionalGraphicsObjectType = 6;
        setIconVisible(true);
        addToPopupMenu();
    }

    /**
     * constructor - instantiates object from another
     */
    public ImageObj(AdditionalGraphicsObj obj, ParamVector graphicsVector) {
        super(obj.getX1(), obj.getY1(), obj.getX2(), obj.getY2(), obj.getWorkPanel());
        setID(obj.getID());
        setTitle(obj.getTitle(), obj.getTitleOrientation());
        setTitleVisible(obj.isTitleVisible());
        setBorderVisible(obj.isBorderVisible());
        setRoundCornerSize(obj.getRoundCornerSize());
        setColor(obj.getColor());
        setBackgroundColor(obj.getBackgroundColor());
        additionalGraphicsObjectType = 6;

        // parse parameters and set
        imageFileName = graphicsVector.getParamValue(XML_PAR_IMAGE_FILE);
        if (imageFileName != null) {
            ImageIcon imageIcon = new ImageIcon(imageFileName);
            setImage(imageIcon.getImage());
            setIconVisible(true);
        }

        addToPopupMenu();
    }

    /**
     * renders self
     */
    public void renderSelf(Graphics g) {
        // The order sets layering: picture or background first, then the title over it, then the
        // border, with the selection drawn on top.
        renderIcon(g);

        renderTitle(g);

        if (isBorderVisible()) {
            g.setColor(getColor());
            g.drawRoundRect(getX1(), getY1(), getWidth(), getHeight(), getRoundCornerSize(), getRoundCornerSize());
        }
        // draw selection
        renderSelection(g);
    }

    /**
     * resizes image
     */
    protected void resizeIcon() {
        // Rescales the picture to the current box size only when enlarging is on; otherwise the
        // scaled copy is left as it was.
        if (enlargeIcon) {
            imageIconScaled = MediaUtils.resizeImage(imageIcon, getWidth(), getHeight());
        }
    }

    /**
    * renders icon
    */
    private void renderIcon(Graphics g) {
        // The picture is drawn from the top-left corner, scaled or not. When there is no picture
        // or drawing is off, the background-coloured rounded rectangle is filled instead.
        if (imageIcon != null && renderIcon) {
            if (enlargeIcon) {
                g.drawImage(imageIconScaled, getX1(), getY1(), this);
            } else {
                g.drawImage(imageIcon, getX1(), getY1(), this);
            }
        } else {
            g.setColor(getBackgroundColor());
            g.fillRoundRect(getX1(), getY1(), getWidth(), getHeight(), getRoundCornerSize(), getRoundCornerSize());
        }    
    }

    /**
     * parse image params - instantiates image object
     */
    final public static ImageObj parse(ParamVector paramVector, WorkPanel workPanel) {
        // parse common params
        AdditionalGraphicsObj newObj = AdditionalGraphicsObj.parseAdditionalGraphicsObj(paramVector, workPanel);
        // ...and create correct object
        return new ImageObj(newObj, paramVector);
    }

    /**
     * adds source-specific items to popupMenu
     */
    private void addToPopupMenu() {
        // One listener handles both items, dispatching on the action command; other commands are
        // ignored.
        ActionListener popupMenuActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (event.getActionCommand() == POPUP_LOAD_IMAGE) {
                    loadImage();
                    return;
                }
                if (event.getActionCommand() == POPUP_REVERT_IMAGE_SIZE) {
                    revertImageSize();
                    return;
                }
            }
        };
        // The image items go after the entries the base popup already holds.
        JSeparator jSeparator = new JSeparator();
        getPopupMenu().add(jSeparator);

        // image menu items
        loadImageMenuItem = new JMenuItem();
        loadImageMenuItem.setText(POPUP_LOAD_IMAGE);
        loadImageMenuItem.setActionCommand(POPUP_LOAD_IMAGE);
        loadImageMenuItem.addActionListener(popupMenuActionListener);
        getPopupMenu().add(loadImageMenuItem);
        revertImageSizeMenuItem = new JMenuItem();
        revertImageSizeMenuItem.setText(POPUP_REVERT_IMAGE_SIZE);
        revertImageSizeMenuItem.setActionCommand(POPUP_REVERT_IMAGE_SIZE);
        revertImageSizeMenuItem.addActionListener(popupMenuActionListener);
        getPopupMenu().add(revertImageSizeMenuItem);
    }

    /**
     * loads image from file
     */
    public void loadImage() {
        // The dialog is limited to gif, jpg and png and parented to the panel's frame; cancelling
        // returns without changing anything.
        ExtensionsFileFilter fileFilter =
            new ExtensionsFileFilter("All images", new String[] {"gif", "jpg", "png"});
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(fileFilter);
        if (fileChooser.showOpenDialog(getWorkPanel().getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fileChooser.getSelectedFile();
        if (file != null) {
            try {
                ImageIcon imageIcon = new ImageIcon(file.getPath());
                // An image that did not finish loading is turned into an exception before any
                // field is changed, so the object keeps its old picture.
                if (imageIcon.getImageLoadStatus() != MediaTracker.COMPLETE) {
                    throw new IOException("Unreadable image: " + file.getPath());
                }
                setImage(imageIcon.getImage());
                // The object takes on the picture's own pixel size.
                setWidth(imageIcon.getIconWidth());
                setHeight(imageIcon.getIconHeight());

                // The path is recorded only after a successful load, so the saved vector refers to
                // the image actually shown.
                imageFileName = file.getPath();
                
                getWorkPanel().repaint();
            } catch (Exception e) {
                Log.logger.log(Level.WARNING, "Could not open image file", e);
            }
        }
    }

    /**
     * reverts image to original size
     */
    public void revertImageSize() {
        // Without a picture there is no original size to return to.
        if (imageIcon == null) {
            return;
        }
        // Drops any scaled copy and sets the box back to the picture's own width and height.
        imageIconScaled = imageIcon;
        setWidth(imageIcon.getWidth(this));
        setHeight(imageIcon.getHeight(this));
        getWorkPanel().repaint();
    }

    /**
    * returns paramVector from graphics object
    */
    public ParamVector getGraphicsParamVector() {
        // imageFileName stays null until an image is chosen or read from the vector.
        ParamVector vector = super.getGraphicsParamVector();

        // image file
        vector.add(new Param(XML_PAR_IMAGE_FILE, imageFileName));

        return vector;
    }
}

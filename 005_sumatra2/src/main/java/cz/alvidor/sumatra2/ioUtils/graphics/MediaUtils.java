package cz.alvidor.sumatra2.ioUtils.graphics;

import cz.alvidor.sumatra2.ioUtils.log.Log;

import java.awt.Image;
import java.awt.MediaTracker;
import java.util.logging.Level;

import javax.swing.JPanel;

public class MediaUtils {

    /**
     * One tracker is shared by every call; the JPanel only serves as the component a MediaTracker
     * needs.
     */
    private static MediaTracker mediaTracker = new MediaTracker(new JPanel());

    /**
     * Makes a new image resized using the MediaTracker to wait for the
     * resize process to complete.
     * @param image original image
     * @param w desired width
     * @param h desired height
     * @return new resized image
     */
    public static Image resizeImage (Image image, int w, int h) {

        if (image == null)
            return null;

        // The original is loaded completely before scaling; all images use tracker ID 1, so
        // waitForID also waits for anything else added under it.
        mediaTracker.addImage(image, 1);
        try {
            mediaTracker.waitForID(1);
        } catch (InterruptedException e) {
            Log.logger.log(Level.WARNING, "MediaTracker interrupted", e);
            // On interruption the unscaled original is returned.
            return image;
        }
        mediaTracker.removeImage(image);
        // getScaledInstance returns at once and scales lazily, so the result is tracked and waited
        // for too.
        Image sImage = image.getScaledInstance(w, h, Image.SCALE_FAST);
        mediaTracker.addImage(sImage, 1);
        try {
            mediaTracker.waitForID(1);
        }catch (InterruptedException e){
            System.out.println("SAFRA");
            Log.logger.log(Level.WARNING, "MediaTracker interrupted", e);
            return image;
        }
        mediaTracker.removeImage(sImage);
        return sImage;
    }
}

package cz.alvidor.sumatra2.loader;

/**
 * Definition of SumatraLoader class. The instances of this class are responsible for loading
 * particular modules needed for SumatraTT 2 to run.
 */

public class SumatraLoader extends ClassLoader {
    /**
     * Adds nothing to ClassLoader; every lookup goes to the given parent.
     */
    public SumatraLoader(ClassLoader loader) {
        super(loader);
    }
}

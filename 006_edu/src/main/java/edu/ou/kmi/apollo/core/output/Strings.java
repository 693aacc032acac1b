package edu.ou.kmi.apollo.core.output;

import java.util.ResourceBundle;

/**
 * Provides access to the localizable strings of the output package.
 *
 */

final class Strings {

    static final String BUNDLE_NAME = "edu.ou.kmi.apollo.core.output.strings";

    /**
     * Loaded at class initialization, so a missing bundle causes every localized message in this
     * package to fail.
     */
    static final ResourceBundle BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    static String getString(String key) {
        return BUNDLE.getString(key);
    }
}

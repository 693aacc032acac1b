package cz.alvidor.km.io;

import java.io.OutputStream;

/**
 * Output stream that drops everything written to it.
 */
class DiscardingOutputStream extends OutputStream {
    private final Apollo owner;

    DiscardingOutputStream(Apollo _owner) {
        owner = _owner;
    }

    public void write(int i) {
    }

}

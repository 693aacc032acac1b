package cz.alvidor.sumatra2.gui;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the modal dialogs of 005_sumatra2 from a test thread. */
public final class Dialogs {
    private Dialogs() {
    }

    /** A private field of a dialog. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs on the event thread and waits for it. */
    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks on the event thread without waiting, since the click may open a modal dialog. */
    public static void clickLater(Object button) {
        SwingUtilities.invokeLater(((AbstractButton) button)::doClick);
    }

    /** Runs a call that blocks on a modal dialog in its own thread; join() gives its result. */
    public static <T> Thread later(Callable<T> call, Object[] result) {
        Thread t = new Thread(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                result[0] = e;
            }
        });
        t.start();
        return t;
    }

    /** Waits for a shown window of the class. */
    public static <T extends Window> T window(Class<T> c) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (c.isInstance(w) && w.isShowing()) {
                    return c.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + c.getSimpleName() + " shown");
    }

    /** Waits for a shown message box, closes it and returns its message. */
    public static String closeMessage() throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    edt(w::dispose);
                    return pane.getMessage().toString();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message shown");
    }
}

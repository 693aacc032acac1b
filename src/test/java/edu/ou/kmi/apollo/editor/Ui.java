package edu.ou.kmi.apollo.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Answers the editor's modal dialogs from a second thread, as a user would. */
final class Ui {

  /** Messages of the error dialogs answered by error(). */
  static final List<String> errors = new ArrayList<>();

  /**
   * Starts a thread that, for each (window class, action) pair in turn, waits for a showing window
   * of exactly that class and runs the action on it in the event thread.
   */
  static void script(Object... steps) {
    new Thread(() -> {
      for (int s = 0; s < steps.length; s += 2) {
        Window w = waitFor((Class<?>) steps[s]);
        @SuppressWarnings("unchecked") Consumer<Window> action = (Consumer<Window>) steps[s + 1];
        boolean[] done = {false};
        SwingUtilities.invokeLater(() -> {
          try { action.accept(w); } finally { done[0] = true; }
        });
        // An action that opens a nested dialog returns only once that is answered.
        for (int n = 0; n < 25 && !done[0]; n++)
          sleep();
      }
    }).start();
  }

  static Window waitFor(Class<?> type) {
    for (int n = 0; n < 500; n++) {
      for (Window w : Window.getWindows())
        if (w.getClass() == type && w.isShowing())
          return w;
      sleep();
    }
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }

  static void sleep() {
    try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
  }

  /** Presses the index-th labelled button of the window (0 is OK or Yes in the editor's dialogs). */
  static Consumer<Window> press(int index) {
    return w -> {
      List<Component> buttons = new ArrayList<>();
      collect(w, JButton.class, buttons);
      buttons.removeIf(b -> ((JButton) b).getText() == null || ((JButton) b).getText().isEmpty());
      ((JButton) buttons.get(index)).doClick();
    };
  }

  /** Notes the message of an error dialog and closes it. */
  static final Consumer<Window> error = w -> {
    JOptionPane pane = find(w, JOptionPane.class, 0);
    if (pane.getMessageType() == JOptionPane.ERROR_MESSAGE)
      errors.add(String.valueOf(pane.getMessage()));
    press(0).accept(w);
  };

  /** The index-th component of the type, depth first. */
  static <T> T find(Container c, Class<T> type, int index) {
    List<Component> found = new ArrayList<>();
    collect(c, type, found);
    return type.cast(found.get(index));
  }

  static void collect(Container c, Class<?> type, List<Component> found) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        found.add(child);
      if (child instanceof Container)
        collect((Container) child, type, found);
    }
  }
}

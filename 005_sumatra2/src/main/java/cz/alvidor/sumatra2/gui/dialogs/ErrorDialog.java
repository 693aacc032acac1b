/*
 * Builds a modal "Error" dialog for an exception. The top shows the given message and the
 * exception's message, and a hidden, scrollable stack trace sits below them. The Details button
 * shows or hides the trace and refits the window. OK disposes the dialog.
 */
package cz.alvidor.sumatra2.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog telling of an error: a message, the exception's own message and, under "Details",
 * its stack trace.
 */
public class ErrorDialog extends JDialog {

	private JScrollPane detailsPane;

	public ErrorDialog(Dialog owner, String message, Exception e) {
		super(owner, "Error", true);
		getContentPane().setLayout(new BorderLayout(5, 5));
		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.add(new JLabel(message), BorderLayout.NORTH);
		// String.valueOf turns a null exception message into the text "null", so the label is
		// never given null.
		textPanel.add(new JLabel(String.valueOf(e.getMessage())), BorderLayout.CENTER);
		getContentPane().add(textPanel, BorderLayout.NORTH);

		StringWriter trace = new StringWriter();
		// Prints the full stack trace into the StringWriter, so the text area gets it as one
		// string.
		e.printStackTrace(new PrintWriter(trace));
		JTextArea detailsArea = new JTextArea(trace.toString(), 10, 50);
		detailsArea.setEditable(false);
		detailsPane = new JScrollPane(detailsArea);
		// Starts hidden, so the first pack sizes the dialog without the trace.
		detailsPane.setVisible(false);
		getContentPane().add(detailsPane, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton detailsButton = new JButton("Details");
		detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				detailsPane.setVisible(!detailsPane.isVisible());
				// Refits the window after each toggle, so it grows to show the trace and shrinks
				// back when the trace is hidden.
				pack();
			}
		});
		buttons.add(detailsButton);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		buttons.add(okButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		// Sizes the dialog to its content, then centers it over the owner.
		setLocationRelativeTo(owner);
	}
}

/*
 * Shows a text in a scrolling text area with OK and Cancel buttons. The caller sets the text with
 * setText, shows the dialog and reads getText once it is disposed. getText returns the typed text
 * only when OK was pressed; after Cancel it returns the text last given to setText.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.settingDialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog editing a text of several lines. OK keeps the edited text, Cancel the text it was given.
 */
public class TextAreaDialog extends JDialog {

	private JTextArea textArea = new JTextArea(10, 40);

	/**
	 * Stays empty until setText is called, and Cancel leaves it as last set.
	 */
	private String text = "";

	public TextAreaDialog(Frame parent) {
		super(parent, "Edit text");
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Copied before dispose so that getText sees the edit; Cancel skips this step.
				text = textArea.getText();
				dispose();
			}
		});
		buttons.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	public void setText(String text) {
		this.text = text;
		textArea.setText(text);
	}

	public String getText() {
		return text;
	}
}

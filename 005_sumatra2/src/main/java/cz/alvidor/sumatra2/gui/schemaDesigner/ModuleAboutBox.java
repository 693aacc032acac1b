package cz.alvidor.sumatra2.gui.schemaDesigner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Popup window for showing about information.
 * 
 */
public class ModuleAboutBox extends JDialog {

	/** constants */
	private static final String ERROR_MESSAGE = "Error... could not get html about file.";
	/** gui editor pane */
	private JEditorPane aboutEditorPane;
	/** gui panel */
	private JPanel aboutPanel;
	/** gui panel */
	private JPanel controlPanel;
	/** gui label */
	private JLabel imageLabel;
	/** gui button */
	private JButton jButton1;
	/** gui scrollpane */
	private JScrollPane jScrollPane1;
	/** gui label */
	private JLabel nameLabel;
	/** title */
	public static final String TITLE = "About box";

	/**
	 * Constuctor. Create about window.
	 * 
	 * @param parent
	 *            reference to parent frame
	 * @param modal
	 *            true if dialog is modal
	 * @param aboutReader
	 *            read stream that will be read in editorpane
	 */
	public ModuleAboutBox(Frame parent, boolean modal, BufferedReader aboutReader) {
		super(parent, modal);
		// Must run first, because aboutEditorPane is null until initComponents creates it.
		initComponents();

		HTMLEditorKit htmlKit = new HTMLEditorKit();
		// The kit must be set before reading, so the pane's document is an HTML document that
		// htmlKit.read parses as HTML.
		aboutEditorPane.setEditorKit(htmlKit);
		try {
			// Offset 0 inserts at the start of the empty document. The reader is not closed here;
			// the caller keeps ownership of it.
			htmlKit.read(aboutReader, aboutEditorPane.getDocument(), 0);
		} catch (BadLocationException e) {
			// On either failure, whatever was partly read is replaced by the error message.
			aboutEditorPane.setText(ERROR_MESSAGE);
		} catch (IOException e) {
			aboutEditorPane.setText(ERROR_MESSAGE);
		}
	}

	/**
	 * Method for setting image in about window.
	 * 
	 * @param moduleImage
	 *            reference on image. Image will be shown on window.
	 */
	public void setModuleIcon(Image moduleImage) {
		imageLabel.setIcon(new ImageIcon(moduleImage));
	}

	/**
	 * Method to set window name.
	 * 
	 * @param name
	 *            name, will be shown on window to descripe module name
	 */
	public void setModuleName(String name) {
		nameLabel.setText(name);
	}

	/**
	 * GUI Method for componet initialization.
	 */
	private void initComponents() {
		aboutPanel = new JPanel();
		jScrollPane1 = new JScrollPane();
		aboutEditorPane = new JEditorPane();
		nameLabel = new JLabel();
		imageLabel = new JLabel();
		controlPanel = new JPanel();
		jButton1 = new JButton();

		setTitle("About ...");
		setName("dlgAboutBox");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		aboutPanel.setLayout(new GridBagLayout());

		// With no horizontal bar the HTML wraps to the pane width. The vertical bar is always
		// shown, so its space stays reserved.
		jScrollPane1
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		aboutEditorPane.setEditable(false);
		jScrollPane1.setViewportView(aboutEditorPane);

		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		// Spans the row under the image (column 0) and the name label (column 1).
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		// Both weights are 1.0, so the scroll pane takes all extra space when the dialog is
		// resized.
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(10, 10, 0, 10);
		aboutPanel.add(jScrollPane1, gridBagConstraints1);

		nameLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 18));
		// Placeholder text, replaced by setModuleName.
		nameLabel.setText("JDBCFetcher");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(10, 10, 0, 5);
		aboutPanel.add(nameLabel, gridBagConstraints1);

		imageLabel.setBackground(new Color(255, 255, 204));
		imageLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				imageLabelMouseClicked(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new Insets(10, 10, 0, 10);
		aboutPanel.add(imageLabel, gridBagConstraints1);

		getContentPane().add(aboutPanel, BorderLayout.CENTER);

		jButton1.setText("Close");
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		controlPanel.add(jButton1);

		getContentPane().add(controlPanel, BorderLayout.SOUTH);

		Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		// Centres a 500x500 dialog, e.g. on 1920x1080 the origin is (710, 290). A screen smaller
		// than 500 gives a negative origin.
		setBounds((screenSize.width - 500) / 2, (screenSize.height - 500) / 2,
				500, 500);
	}

	/**
	 * Click on the image label; not implemented yet.
	 * 
	 * @param evt
	 *            not used
	 */
	private void imageLabelMouseClicked(MouseEvent evt) {
		System.out.println("Musim dopsat kod...");
	}

	/**
	 * Close window.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		// Both close paths hide the dialog, then dispose it to release its window resources.
		setVisible(false);
		dispose();
	}

	/**
	 * Close window.
	 */
	private void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}
}

/*
 * Runs the update wizard against a local stub UpdateServer that serves a test resource folder,
 * checking a picked download, a logged write failure and the message for an unreachable server.
 * Before each test a fresh server starts on its own thread on a free port, and a temporary user
 * folder with a modules subfolder is made; the server is closed after each test. The wizard is
 * shown on a separate thread through later, since setVisible returns only when the wizard closes.
 * The test thread clicks its buttons and reads its fields, then joins that thread.
 */
package cz.alvidor.sumatra2.gui.updateCenter;

import static cz.alvidor.sumatra2.gui.Dialogs.clickLater;
import static cz.alvidor.sumatra2.gui.Dialogs.closeMessage;
import static cz.alvidor.sumatra2.gui.Dialogs.edt;
import static cz.alvidor.sumatra2.gui.Dialogs.field;
import static cz.alvidor.sumatra2.gui.Dialogs.later;
import static cz.alvidor.sumatra2.gui.Dialogs.window;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.updatecenter.UpdateServer;

public class UpdateCenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File served;
    private UpdateServer server;
    private File user;

    @Before
    public void startServer() throws Exception {
        // The served folder comes from the test classpath; downloads are compared byte for byte
        // with its files.
        served = new File(getClass().getResource("/updateCenter").toURI());
        // Port 0 lets the server take any free port; onServer reads the actual one back with
        // getPort.
        server = new UpdateServer(served, 0);
        new Thread(server).start();
        user = tmp.newFolder("sumatra");
        // Downloads are written into modules/; moduleThatCannotBeWrittenIsReported deletes this
        // empty folder to make the write fail.
        new File(user, "modules").mkdir();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * Settings aim the wizard at localhost and the stub's real port, so the first Next lists the
     * served modules.
     */
    private UpdateWizard onServer() {
        ParamVector settings = new ParamVector();
        settings.setParamValue("ServerAddress", "localhost");
        settings.setParamValue("ServerPort", server.getPort());
        return new UpdateWizard(user.getPath(), settings);
    }

    /** Shows the wizard and goes on to the server's modules; join() waits for the wizard to close. */
    private static Thread listModules(UpdateWizard wizard) throws Exception {
        Thread t = later(() -> { wizard.setVisible(true); return null; }, new Object[1]);
        // Waits until the wizard is showing, so its Next button is clicked only once it can act.
        window(UpdateWizard.class);
        clickLater(field(wizard, "btnNext"));
        return t;
    }

    /** Job: list the server's modules, pick one, download it into modules/; none lands outside the folder. */
    @Test
    public void downloadsPickedModules() throws Exception {
        UpdateWizard wizard = onServer();
        Thread t = listModules(wizard);
        edt(() -> {
            JTable modules = field(wizard, "moduleTable");
            // The server lists three modules; toggling the check box in row 1, column 0, leaves
            // Demo B out of the download.
            assertEquals(3, modules.getRowCount());
            assertEquals("Demo B", modules.getValueAt(1, 1));
            modules.editCellAt(1, 0);
            ((JCheckBox) modules.getEditorComponent()).doClick();
        });
        clickLater(field(wizard, "btnNext"));
        // Only Demo A is logged; the exact text is compared, spelling included.
        edt(() -> assertEquals("Modules\n\nModule 'Demo A' downloaded succesfully.\n",
                ((JTextArea) field(wizard, "moduleLogTextArea")).getText()));
        assertArrayEquals(Files.readAllBytes(new File(served, "modules/demoA.jar").toPath()),
                Files.readAllBytes(new File(user, "modules/demoA.jar").toPath()));
        assertFalse(new File(user, "modules/demoB.jar").exists());
        // The temporary root sits above the user folder, so no downloaded file may appear there.
        assertFalse(new File(tmp.getRoot(), "outside.jar").exists());
        clickLater(field(wizard, "btnFinish"));
        t.join();
        // After Finish canClose is true; after Cancel, in unreachableServerGivesMessage, it is
        // false.
        assertTrue(wizard.canClose());
    }

    @Test
    public void moduleThatCannotBeWrittenIsReported() throws Exception {
        // With modules/ gone, writing demoA.jar fails; the second Next runs the download with the
        // rows as listed, and only the start of the log line is checked because the error text
        // that follows can vary.
        new File(user, "modules").delete();
        UpdateWizard wizard = onServer();
        Thread t = listModules(wizard);
        clickLater(field(wizard, "btnNext"));
        edt(() -> assertTrue(((JTextArea) field(wizard, "moduleLogTextArea")).getText()
                .contains("Module 'Demo A' could not be downloaded: ")));
        clickLater(field(wizard, "btnFinish"));
        t.join();
    }

    @Test
    public void unreachableServerGivesMessage() throws Exception {
        // The port of a just-closed ServerSocket is most likely unused, so connecting to it is
        // refused.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Empty settings: the server is chosen through jRadioButton2 and the typed host and port
        // instead.
        UpdateWizard wizard = new UpdateWizard(user.getPath(), new ParamVector());
        Thread t = later(() -> { wizard.setVisible(true); return null; }, new Object[1]);
        window(UpdateWizard.class);
        edt(() -> {
            ((JRadioButton) field(wizard, "jRadioButton2")).doClick();
            ((JTextField) field(wizard, "serverTextField")).setText("localhost");
            ((JTextField) field(wizard, "portTextField")).setText(String.valueOf(port));
        });
        clickLater(field(wizard, "btnNext"));
        // The error dialog is closed and its text must begin with the contact failure message.
        assertTrue(closeMessage().startsWith("Could not contact server."));
        clickLater(field(wizard, "btnCancel"));
        t.join();
        assertFalse(wizard.canClose());
    }
}

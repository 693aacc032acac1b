package stubs.updatecenter;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Stand-in for the module update server that the update center of 005_sumatra2
 * (cz.alvidor.sumatra2.gui.updateCenter.MyReceiver) contacts; that server is not in the repo.
 * It listens on a loopback port and serves one folder, which holds ServerAvailableModules.xml and
 * the module jars. Each connection carries one request: the client sends a file name, relative to
 * the folder, and half-closes; the server answers with the file's bytes and closes. A name that
 * is no file inside the folder gets no bytes.
 *
 * Start: java stubs.updatecenter.UpdateServer FOLDER [PORT] (port 0 or none: a free port, printed).
 */
public class UpdateServer implements Runnable {
    private final File root;
    private final ServerSocket server;

    public UpdateServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Answers requests, one at a time, until close. */
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                String name = new String(socket.getInputStream().readAllBytes());
                File file = new File(root, name).getCanonicalFile();
                if (file.toPath().startsWith(root.toPath()) && file.isFile()) {
                    Files.copy(file.toPath(), socket.getOutputStream());
                } else {
                    System.err.println("UpdateServer: no file " + name);
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("UpdateServer: " + e);
                }
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Update server on 127.0.0.1:" + server.getPort() + " serving " + server.root);
        server.run();
    }
}

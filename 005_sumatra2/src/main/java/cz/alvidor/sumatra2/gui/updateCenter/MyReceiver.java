/*
 * Downloads files from a TCP server and saves each one to a local path, using a new connection per
 * file. For each file, doTransmition opens the socket, sendFileRequest sends the file name and
 * half-closes the output side, and receiveServerFile copies every incoming byte into the target
 * file until the server closes its side. The socket field is shared by these three private methods
 * and is replaced on every transfer. getFiles matches names and paths by index and stops at the
 * first failure; files already fetched stay on disk.
 */
package cz.alvidor.sumatra2.gui.updateCenter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class MyReceiver {
    private String serverAddress;
    private int port;
    private Socket socket;

    public MyReceiver(String address, int port)
    {
        this.serverAddress = address;
        this.port = port;
    }

    /**
     * Fetches one file by name from the server and writes it to path, creating or truncating that
     * file.
     */
    public void getFile (String fileName, String path) throws UnknownHostException, IOException
    {
        doTransmition(fileName, path);
    }

    /**
     * fileNames[i] is saved to paths[i], so paths must be at least as long as fileNames or the
     * loop fails with an index error.
     */
    public void getFiles (String[] fileNames, String[] paths) throws UnknownHostException, IOException
    {
        int i;

        for (i = 0; i < fileNames.length; i++)
            doTransmition(fileNames[i], paths[i]);
    }


    private void doTransmition(String fileName, String path) throws UnknownHostException, IOException
    {
        System.out.println("Starting client socket...");
        // Every call opens a fresh connection because the server's end of stream marks the end of
        // each file.
        socket = new Socket(serverAddress, port);
        try
        {
            System.out.println("Server contacted...");

            sendFileRequest(fileName);

            receiveServerFile(path);
        }
        finally
        {
            // Closing in finally releases the connection even if the request or the copy throws.
            socket.close();
        }
    }
    
    /*
     * sends the requested file name to the server and closes the output side
     */
    private void sendFileRequest (String fileName) throws UnknownHostException, IOException
    {
        //Sending request's message
        byte[] buffer = fileName.getBytes();
        // The name is encoded with the platform default charset.
        socket.getOutputStream().write(buffer);

        // Half-closing the output tells the server the request is complete while input stays open
        // for the reply.
        socket.shutdownOutput();

        System.out.println("Reqest file: " +  fileName + " was sent");
    }

    private void receiveServerFile(String path) throws IOException
    {
        FileOutputStream fos = null;
        try
        {
            System.out.println("Receiving file: " + path);
            fos = new FileOutputStream(path);

            System.out.println("Receiving data...");
            // The buffer is sized to the socket's receive buffer, so each read can take up to one
            // full buffer of data.
            byte[] buffer = new byte[socket.getReceiveBufferSize()];
            int read;

            // read returns -1 only when the server closes its side, so the file has no length
            // prefix and ends at disconnect.
            while ((read = socket.getInputStream().read(buffer)) != -1)
            {
                fos.write(buffer,0, read);
            }

            System.out.println("Data was received...");

        }catch (UnknownHostException unhe)
        {
            System.out.println("UnknownHostException...");
        }
        catch (IOException ioe)
        {
            System.out.println("IOException... receiver");
            // The error is logged and rethrown so the caller still sees the failure.
            throw ioe;
        }
        finally
        {
            if (fos != null)
                fos.close();
        }
    }
}

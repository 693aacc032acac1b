/*
 * Writes a Windows batch script, run.bat, into the working directory; it starts the Sumatra main
 * class with a classpath of the .jar files found under support, and under modules when a template
 * is used. main chooses the mode: no argument builds a fixed command line, a help word prints
 * usage, and any other argument names a template file whose $JAR_FILES$ tag is replaced. Each
 * constructor does all the work itself: getTemplate reads the template, getJars runs the recursive
 * getDirModules to collect jar paths relative to the working directory, and writeToFile saves the
 * text. Failures are reported on the console, not thrown.
 */
package cz.alvidor.sumatra2.sumatraUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MakeStartingFile {

	/*==================================================================================================================
		Class constants - definition								
		*/

	/** Name of the resultant file - Windows batch script.				*/
	private static final String BAT_FILE_NAME = "run.bat";

	/** Constant string which is used as a default in creating run file.		*/
	private static final String MAIN_STRUCTURE = "java -Xmx256M -cp SumatraTT2.jar;";

	/** Sumatra main class												*/
	private static final String SUMATRA_MAIN_CLASS = "cz.alvidor.sumatra2.loader.RunSumatra";

	/** Constant string which is used as a tag setting an position of
	jar files in template file.														*/
	private static final String JAR_TAG = "$JAR_FILES$";

	/*==================================================================================================================
		Constructors - definition											
		*/

	public MakeStartingFile() {

		System.out.println("\nNo template file was specified.");
		System.out.println("Sumatra DEFAULT run file creation - starting...");

		// Every path is built from the working directory, so the tool must be started from the
		// Sumatra installation folder.
		String userDir = System.getProperty("user.dir");
		StringBuffer outputBuffer = new StringBuffer();
		
		System.out.println("Preparing output data ...");

		// MAIN_STRUCTURE already ends with a semicolon and each jar entry ends with one too, so
		// the pieces join straight into a valid classpath.
		outputBuffer.append(MAIN_STRUCTURE);
		//get all jar files from support directory
		outputBuffer.append(getJars( userDir + "/support", userDir.length()) );
		
		// "./" closes the classpath with the current directory, then a space separates the
		// classpath from the main class name.
		outputBuffer.append("./");
		outputBuffer.append(" " + SUMATRA_MAIN_CLASS);
		
		System.out.println("Writing file " + BAT_FILE_NAME + " ... ");
		writeToFile(userDir + "/" + BAT_FILE_NAME, outputBuffer);

	}

	public MakeStartingFile(String templateFileName) {

		System.out.println("\nSumatra run file creation - starting ...");

		String userDir = System.getProperty("user.dir");

		System.out.println("Using template file " + templateFileName + " ... ");

		// A null template means the file was missing or unreadable; the message was already
		// printed, and no run.bat is written.
		String template = getTemplate(userDir + "/" + templateFileName);
		if (template == null) {
			return;
		}

		System.out.println("Preparing output data ...");

		StringBuffer outputBuffer = new StringBuffer();
		
		System.out.println("Looking for tag " + JAR_TAG + " ... ");
		// Only the first occurrence of the tag is replaced; any later ones are copied into the
		// output unchanged.
		int index = template.indexOf(JAR_TAG);
		if (index == -1) {
			System.out.println("Tag " + JAR_TAG + " was not found in template file. Nothing was replaced");
			outputBuffer.append(template);
		} else {
			//write "head" of the template
			outputBuffer.append(template.substring(0, index));
			//append jars from support directory
			outputBuffer.append(getJars( userDir + "/support", userDir.length()) );
			//append jars from modules directory
			outputBuffer.append(getJars( userDir + "/modules", userDir.length()) );
			outputBuffer.append("./");
			//write the rest of the template
			outputBuffer.append(template.substring(index + JAR_TAG.length(), template.length()));
			System.out.println("Tag successfully replaced.");
		}

		System.out.println("Writing file " + BAT_FILE_NAME + " ... ");
		writeToFile(userDir + "/" + BAT_FILE_NAME, outputBuffer);

	}

	/*==================================================================================================================
		Private method - definition											
		*/

	private boolean writeToFile(String filePath, StringBuffer buffer) {
		// An existing run.bat is overwritten. Both constructors ignore the boolean result.
		File outputFile = new File(filePath);
		FileOutputStream streamOut = null;
		try {
			streamOut = new FileOutputStream(outputFile);
		} catch (FileNotFoundException e) {
			System.out.println("Error - Could not create output file.");
			System.out.println("Reason - " + e.getMessage());
			return false;
		} catch (IOException e) {
			System.out.println("Error - Could not create output file.");
			System.out.println("Reason - " + e.getMessage());
			return false;
		}

		try {
			// The text is encoded with the platform default charset, matching how getTemplate
			// decodes it.
			streamOut.write(buffer.toString().getBytes());
			streamOut.flush();
		} catch (IOException e) {
			System.out.println("Error - Could not write to output file.");
			System.out.println("Reason - " + e.getMessage());
			return false;
		} finally {
			try {
				streamOut.close();
			} catch (IOException e) {
				System.out.println("Error - Could not close output file.");
			}
		}


		System.out.println("Sumatra run file created successfully.");
		return true;
	}


	private String getTemplate(String filePath) {
		File templateFile = new File(filePath);
		FileInputStream streamIn = null;
		try {
			streamIn = new FileInputStream(templateFile);
		} catch (FileNotFoundException e) {
			System.out.println("Error - Could not find template file.");
			System.out.println("Reason - " + e.getMessage());
			return null;
		}

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// The file is read in 10-byte chunks until read returns -1, and each chunk is gathered in
		// memory.
		byte fileBuffer[] = new byte[10];
		int bytesReaded = 0;
		try {
			while(bytesReaded != -1) {
				bytesReaded = streamIn.read(fileBuffer);
				if (bytesReaded == -1) {
					break;
				}

				byteStream.write(fileBuffer, 0, bytesReaded);
			}
		} catch (IOException e) {
			System.out.println("Error - Could not read template file.");
			System.out.println("Reason - " + e.getMessage());
			return null;
		} finally {
			try {
				streamIn.close();
			} catch (IOException e) {
				System.out.println("Error - Could not close template file.");
			}
		}

		System.out.println("Template file loaded successfully.");

		return byteStream.toString();
	}

	private String getJars(String directory, int userDirLength) {
		StringBuffer buffer = new StringBuffer();
		File supportDirectory = new File(directory);
		try {
			// One is added to the length so the separator after the working directory is also cut
			// off. For example, with user dir C:\app (length 6), the child path
			// C:\app\support\x.jar loses its first 7 characters and becomes support\x.jar.
			getDirModules(buffer, supportDirectory, userDirLength + 1, 0);
		} catch (IOException e) {
			System.out.println("Error - Could not read directory " + directory);
			System.out.println("Reason - " + e.getMessage());
			return null;
		}


		return buffer.toString();
	}

	private void getDirModules(StringBuffer writer, File directory, int prefixLength, int indent) throws IOException {
		System.out.println(getIndentString(indent) + "Loading directory: " + directory);

		// listFiles gives null when the path is not a readable directory, so a missing support or
		// modules folder just adds nothing.
		File dirFiles[] = directory.listFiles();
		if (dirFiles == null) {
			return;
		}

		String fname = null;
		for (int i = 0; i < dirFiles.length; i++) {
			// The relative name is taken from the full path before filtering, using the prefix
			// length fixed at the top call, so nested jars keep their subfolder path.
			fname = dirFiles[i].getPath().substring(prefixLength, dirFiles[i].getPath().length());

			// Hidden entries and CVS folders are skipped, whole directory trees included.
			if (dirFiles[i].getName().startsWith(".") || dirFiles[i].getName().equals("CVS")) {
				continue;
			}

			if (dirFiles[i].isDirectory()) {
				getDirModules(writer, dirFiles[i], prefixLength, (indent + 1));
				continue;
			} else {
				if (fname.endsWith(".jar")){
					System.out.println(getIndentString((indent + 1)) + "Appending... " + fname);

					// Each jar path is followed by a semicolon, so the list always ends with one,
					// ready for the next entry.
					writer.append(fname + ";");
					continue;
				} else {
					continue;
				}
			}

		}
	}

	/**
	 * Two spaces per nesting level indent the console log of the directory walk.
	 */
	private String getIndentString(int indent) {
		String result = "";
		for (int i = 0; i < indent; i++) {
			result += "  ";
		}

		return result;
	}

	/*==================================================================================================================
		Main method - definition										
		*/


	public static void main(String[] arg) {
		if (arg == null) {
			new MakeStartingFile();
			return;
		}

		if (arg.length == 0) {
			new MakeStartingFile();
			return;
		}

		// The comparison ignores case, so help, H or ? all print usage and no file is created.
		if (arg[0].compareToIgnoreCase("Help") == 0 || arg[0].compareToIgnoreCase("H") == 0 || arg[0].compareToIgnoreCase("?") == 0) {
			System.out.println("Help...");
			System.out.println("This utility will create sumatra trigger file.");
			System.out.println("  - without parameter --> default Sumatra trigger file will be created");
			System.out.println("  - with parameter --> template file name - file will be used to create ");
			System.out.println("                       trigger file. Tag " + JAR_TAG + " in file");
			System.out.println("                       will be replaced with jar files");
			return;
		}

		// Only the first argument is used as the template name; it is resolved against the working
		// directory.
		new MakeStartingFile(arg[0]);
		
	}
}

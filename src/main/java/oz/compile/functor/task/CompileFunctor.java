/*
 * Reads a text file and runs each line as an operating-system command, one at a time. Each
 * command's standard output is discarded on a separate thread, while its error output is echoed on
 * the calling thread until that stream ends, so the next line waits.
 */
package oz.compile.functor.task;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.StreamPumper;
import org.apache.tools.ant.util.NullOutputStream;

public class CompileFunctor extends Task { 

	/**
	 * Ant fills this from the task attribute through the setter; if unset, opening the file throws
	 * and only the error is printed.
	 */
	private String fileToProcess;
	
	public void execute() { 
		try {

			System.out.println("Path "+ new File(".").getCanonicalPath());
			
			// Open the file
			FileInputStream fstream = new FileInputStream(fileToProcess);
			BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
			String line;
			// Read File Line By Line
			while ((line = br.readLine()) != null)   {
				// Run the line as a command
				Process p = Runtime.getRuntime().exec(line);
				// Output is drained so the child cannot stall on a full pipe buffer.
				new Thread(new StreamPumper(p.getInputStream(), NullOutputStream.INSTANCE)).start();

				System.out.println("Se ejecut\u00f3 la l\u00ednea " + line);
				
	            BufferedReader errorReader = new BufferedReader
	            (new InputStreamReader(p.getErrorStream()));
	            String errorLine;
	            while ((errorLine = errorReader.readLine()) != null) {
	                System.out.println("While line "+errorLine);
	            }
	            errorReader.close();

			}
			//Close the input stream
			br.close();
			
		}
		catch (Exception e) {
			// Any failure skips the remaining lines and is only printed, so the build itself does
			// not fail.
			System.err.println("Error: " + e.getMessage());
		}

	}

	public void setFileToProcess(String fileToProcess) {
		this.fileToProcess = fileToProcess;
	}

	public String getFileToProcess() {
		return fileToProcess;
	}
}

/*
 * Tests an Ant build in example/build.xml that runs each line of a commands file, by checking its
 * console output. The run helper writes the file, passes its path through the "commands" user
 * property, and returns standard output and error together, split into lines.
 */
package oz.compile.functor.task;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;

import org.apache.tools.ant.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class CompileFunctorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Runs example/build.xml on these commands (no file if null).
	private String[] run(String commands) throws Exception {
		File file = new File(tmp.getRoot(), "commands");
		if (commands != null)
			Files.write(file.toPath(), commands.getBytes());
		Project project = new Project();
		project.setUserProperty("commands", file.getPath());
		project.init();
		ProjectHelper.configureProject(project, new File("example/build.xml"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Both streams write to one autoflushing buffer, so their lines interleave in the order
		// they were written.
		PrintStream out = System.out, err = System.err, print = new PrintStream(bytes, true, "UTF-8");
		System.setOut(print);
		System.setErr(print);
		project.executeTarget("run");
		// The streams are put back so later tests and JUnit print to the real console.
		System.setOut(out);
		System.setErr(err);
		return bytes.toString("UTF-8").split("\n");
	}

	@Test(timeout = 9000)
	public void runsEachLineInOrderAndEchoesErrorStream() throws Exception {
		String d = tmp.getRoot() + "/d";
		String[] lines = { "mkdir " + d, "seq 99999", "touch " + d + "/f", "ls " + d + "/f " + d + "/x" };
		String[] out = run(String.join("\n", lines));
		// Exactly six lines means the 99999 lines that seq prints are not expected in the captured
		// output.
		assertEquals(6, out.length);
		for (int i = 0; i < 4; i++)
			assertEquals("Se ejecut\u00f3 la l\u00ednea " + lines[i], out[i + 1]);
		assertTrue(out[5], out[5].startsWith("While line ls: ") && out[5].contains(d + "/x"));
	}

	@Test
	public void failuresArePrintedAndSkipTheRest() throws Exception {
		// When no commands file exists, the second captured line is expected to be an error.
		assertTrue(run(null)[1].startsWith("Error: "));
		String[] out = run("true\nno-such-program\ntrue");
		// Three lines means the last true never runs once no-such-program fails.
		assertEquals(3, out.length);
		assertTrue(out[2].startsWith("Error: "));
	}
}

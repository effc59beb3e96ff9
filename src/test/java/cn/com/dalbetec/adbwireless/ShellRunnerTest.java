/*
 * Checks that ShellRunner.runShell returns the collected output of a multi-command script and
 * reports false when the shell outlives five seconds.
 */
package cn.com.dalbetec.adbwireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShellRunnerTest {
	@Test
	public void runShellHandsBackOutputOnceShellExits() {
		StringBuilder output = new StringBuilder();
		assertTrue(ShellRunner.runShell("echo one\necho two", output, false));
		assertEquals("one\ntwo\n", output.toString());
	}

	@Test
	public void runShellGivesUpOnShellStillRunningAfterFiveSeconds() {
		// sleep 7 outlasts the five-second limit, so false comes back.
		assertFalse(ShellRunner.runShell("sleep 7", null, false));
	}
}

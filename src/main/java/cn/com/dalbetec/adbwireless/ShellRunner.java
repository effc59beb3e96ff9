package cn.com.dalbetec.adbwireless;

import java.io.IOException;

public final class ShellRunner {

	/**
	 * Runs the supplied shell commands (sync). This call can be aborted by interrupting
	 * the calling thread. The call will wait for max 5s.
	 *
	 * @param shCmd The command to run
	 * @param output If not null the output of the command is returned
	 * @param useRoot True to use root
	 * @return True if the command has been executed, false if not
	 */
    public static boolean runShell(String shCmd, StringBuilder output, boolean useRoot) {
		boolean result = false;
    	Runtime rt = Runtime.getRuntime();
    	Process process;
    	ShellThread shellThread = null;

		try {
    		// The whole script goes to the stdin of one su or sh process.
    		process = useRoot ? rt.exec("su") : rt.exec("sh");
    		shellThread = new ShellThread(process, shCmd, output);
    		shellThread.start();
    		shellThread.join(5000);
    		// True only if the shell exited within 5 s; the exit code's value is not checked, so a
    		// failing command still counts.
    		result = (shellThread.exitCode != null);
    		// A shell still running after 5 s is killed and its streams closed, so it and the
    		// pumpers end.
    		if (!result)
    			process.destroy();
    	} catch (InterruptedException e) {
    		// interrupted. try to interrupt the thread so it stops
    		// and reset the interrupt flag again
    		if (shellThread != null)
    			shellThread.interrupt();
    		// Restores the interrupt flag so callers can still see it.
    		Thread.currentThread().interrupt();
    	} catch (IOException e) {
    	}
		return result;
    }
}

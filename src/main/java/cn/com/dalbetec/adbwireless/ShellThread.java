package cn.com.dalbetec.adbwireless;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A Thread running commands in an own shell.
 *
 */
class ShellThread extends Thread {
	private Process process;
	private String command;
	private StringBuilder output;

	/**
	 * Null until waitFor returns; the caller's join makes the value visible to it.
	 */
	Integer exitCode;

	ShellThread(Process process, String command, StringBuilder output) {
		this.process = process;
		this.command = command;
		this.output = output;
	}

	@Override
	public void run() {
		try {
			DataOutputStream inputDataStream = new DataOutputStream(this.process
					.getOutputStream());
			String[] cmds = this.command.split("\n");
			for (String cmd : cmds) {
				inputDataStream.writeBytes(cmd + "\n");
			}
			// Without exit the shell would keep waiting for input and waitFor would not return.
			inputDataStream.writeBytes("exit\n");
			inputDataStream.flush();

			// read output and error outputs of Process
			StreamPumper outputPumper = new StreamPumper(this, "stdin", process
					.getInputStream(), output);
			StreamPumper errorPumper = new StreamPumper(this, "stderr", process
					.getErrorStream(), null);
			// outputPumper, named "stdin", reads the process's standard output into output;
			// errorPumper drains stderr and discards it. Draining both keeps the shell from blocking
			// on a full pipe.
			outputPumper.start();
			errorPumper.start();

			exitCode = process.waitFor();
			// wait for output and error pumpers to finish
			outputPumper.thread.join();
			errorPumper.thread.join();
		} catch (InterruptedException e) {
			// interrupted by the caller: kill the shell so it and the pumpers end
			process.destroy();
		} catch (IOException e) {
		}
	}
}

package cn.telnevia.app.actions2;

import org.eclipse.swt.program.Program;

/**
 * A task for opening a file in a corresponding format with the operating system.
 * 
 */
public class ProgramLauncher implements Task {
	private String path;

	public ProgramLauncher(String path) {
		this.path = path;
	}

	public void execute() {
		// Opens the path with the program the operating system associates with it; the boolean
		// result is ignored.
		Program.launch(path);
	}
	
}

/*
 * Hands a file path or URL to the operating system's associated program.
 */
package cn.telnevia.app.ui;

import org.eclipse.swt.program.Program;

/**
 * 负责打开外部的程序或url。
 */
public class ProgramLauncher {

	public static void launch(String uri) {
		Program.launch(uri);
	}
}

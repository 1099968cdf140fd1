/*
 * Appends each string of a list as one line to a file. execute does nothing when the file or the
 * list is null or the list is empty.
 */
package cn.telnevia.app.actions2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * Writes texts from a list into a text file, appending each text as a line.
 *
 */
public class LineFileWriter implements Task {
	private File file;
	private List<String> lines;
	
	public LineFileWriter() {
		this(null, null);
	}

	public LineFileWriter(File file) {
		this(file, null);
	}

	public LineFileWriter(File file, List<String> lines) {
		this.file = file;
		this.lines = lines;
	}
	
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public List<String> getLines() {
		return lines;
	}
	public void setLines(List<String> lines) {
		this.lines = lines;
	}

	public void execute() {
		if (file == null || lines == null || lines.isEmpty()) {
			return;
		}
		
		PrintStream writer;
		try {
			// true opens the stream in append mode, so earlier contents stay and repeated calls
			// add lines at the end; FileOutputStream creates the file if it is absent.
			writer = new PrintStream(new FileOutputStream(file, true));
			for (Iterator<String> it = lines.iterator(); it.hasNext();) {
				String line = it.next();
				writer.println(line);
			}
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
}

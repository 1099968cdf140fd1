/*
 * Reads a text file line by line, trims each line and stops at the first empty one, then closes
 * the reader. It passes each collected line in order to processLine and finally calls onLoaded
 * once. A null file does nothing, while a missing file still leads to onLoaded with no lines.
 */
package cn.telnevia.app.actions2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads trimmed lines from a file up to the first blank line, calls
 * "processLine(String)" for each of them and then "onLoaded()".
 *
 */
public abstract class LineFileLoader implements Task{
	private File file;
	
	public LineFileLoader() {
		this(null);
	}
	
	public LineFileLoader(File file) {
		this.file = file;
	}
	
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}

	public void execute() {
		if (file == null) {
			return;
		}
		
		List lines = new ArrayList();
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (reader != null) {
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// For example, the lines "a", " b ", "" and "c" yield only "a" and "b".
					if ("".equals(line)) {
						break;
					}
					lines.add(line);
				}
			}
			catch (IOException e) {
			}
			try {
				reader.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		for (Iterator it = lines.iterator(); it.hasNext();) {
			String line = (String)it.next();
			processLine(line);
		}
		onLoaded();
	}
	
	public abstract void processLine(String line);
	
	public void onLoaded() {
		// do nothing
	}
}

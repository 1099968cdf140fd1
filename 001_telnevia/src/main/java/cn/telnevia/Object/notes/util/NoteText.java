/*
 * Converts notes to and from indented plain text. toText writes each note's title on its own line,
 * one tab deeper per tree level. When the COPY_NOTES preference is on, it also writes the
 * attribute name between two separator lines. parseInto reads such text back, rebuilding the
 * hierarchy from leading tabs or space pairs, and under the same preference turns the text between
 * separator lines into note attributes. sameText compares note strings while ignoring the kind of
 * line break.
 */
package cn.telnevia.Object.notes.util;

import cn.telnevia.connection.StampedText;
import cn.telnevia.connection.Topic;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.app.Activator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NoteText {
	/**
	 * Marks the start and end of a note's attribute text. The parser matches it with endsWith, so
	 * indented separator lines still count.
	 */
	public static final String SEPARATOR = "--------------------";

	public static boolean sameText(String note1, String note2) {
		// Checks reference equality first, which also makes two nulls equal; a single null never
		// equals any text.
		return note1 == note2 
				|| (note1 != null && note2 != null 
					&& normalizeNewlines(note1).equals(normalizeNewlines(note2)));
	}
	
	private static String normalizeNewlines(String text) {
		// CRLF must be replaced before a lone CR; otherwise "\r\n" would become two newlines.
		return text.replace("\r\n", "\n").replace("\r", "\n");
	}
	
	public static String toText(List<TopicNodeBase> notes) {
		StringBuffer buffer = new StringBuffer();
		Iterator<TopicNodeBase> iter = notes.iterator();
		while (iter.hasNext()) {
			TopicNodeBase note = iter.next();
			appendNote(buffer, 0, note);
		}
		return buffer.toString();
	}
	
	/**
	 * Recursive depth-first writer: each child is written right after its parent, one tab deeper.
	 */
	private static void appendNote(StringBuffer buffer, int indentLevel, 
			TopicNodeBase note) {
		for (int i = 0; i < indentLevel; i++) {
			buffer.append("\t");
		}
		buffer.append(note.getTitle());
		buffer.append("\n");
		// Attribute text is written only when the preference is on and the name is non-null and
		// non-empty, as separator, name and separator lines, each indented like the title.
		if(Activator.getDefault().getPluginPreferences().getBoolean("COPY_NOTES") 
		    && note.getAttributes() != null 
		    && note.getAttributes().getName() != null 
		    && ! note.getAttributes().getName().equals("")){

		  
		  for (int i = 0; i < indentLevel; i++) {
	      buffer.append("\t");
	    }
		  buffer.append(SEPARATOR);
		  buffer.append("\n");
		  
		  
      for (int i = 0; i < indentLevel; i++) {
        buffer.append("\t");
      }
      buffer.append(note.getAttributes().getName());
      buffer.append("\n");
      
      for (int i = 0; i < indentLevel; i++) {
        buffer.append("\t");
      }
      buffer.append(SEPARATOR);
      buffer.append("\n");
		}
		Iterator<TopicNodeBase> iter = note.getChildTopics().iterator();
		while (iter.hasNext()) {
			TopicNodeBase childNote = iter.next();
			appendNote(buffer, indentLevel + 1, childNote);
		}
	}
	
	public static List<TopicNodeBase> parse(String fromText) {
		return parseInto(null, fromText);
	}

	/**
	 * Each note is created with the nearest shallower note as its constructor argument, or with
	 * parentNote at the top level; only top-level notes go into the returned list.
	 */
	public static List<TopicNodeBase> parseInto(TopicNodeBase parentNote, String fromText) {
		fromText = normalizeNewlines(fromText);
		String[] notes = fromText.split("\n");
		List<TopicNodeBase> firstLevelList = new ArrayList<TopicNodeBase>();

		// levelNotes[k] holds the latest note placed at depth k. Deeper entries are cleared each
		// time a note is placed, so a later line cannot attach to an older, deeper note.
		TopicNodeBase[] levelNotes = new TopicNodeBase[100];
		Arrays.fill(levelNotes, null);

	    if(Activator.getDefault().getPluginPreferences().getBoolean("COPY_NOTES")){
	      for (int i = 0; i < notes.length; i++) {
	        String line = notes[i];
	        if (line.trim().length() == 0)
	          continue;
	        int indentLevel = countIndent(line);
	        // Lines nested deeper than 100 levels are dropped.
	        if (indentLevel > 100)
	          continue;
	        int j = indentLevel;
	        // Scans upward from indentLevel - 1 for the closest depth that holds a note. Skipped
	        // levels collapse: after "A", a line with three tabs finds A at depth 0, so j is 0 and
	        // the new note goes under A at depth 1.
	        while (--j >= 0 && levelNotes[j] == null) {
	          // find one non-null note in higher level
	        }
	        if (j < 0) {
	          // if no one in higher level, become direct child of root
	          TopicNodeBase note = new Topic(parentNote);
	          note.setTitle(line.trim());
	          // 下一行为分隔符时，读取两个分隔符之间的属性文本
	          if(i + 1 < notes.length && notes[i + 1].endsWith(SEPARATOR)){
	            boolean first = true;
	            // Skips the separator line to land on the first attribute line. Lines are joined
	            // with "\n" until one ends with the separator or the text ends, and i is left on
	            // that closing separator so the loop's i++ moves past it.
	            i = i + 2;
	            String content = "";
	            while(i < notes.length){
	              if(first){
	                content = notes[i];
	                first = false;
	              }else{
	                content = content + "\n" + notes[i];
	              }
	              i++;
	              if(i >= notes.length || notes[i].endsWith(SEPARATOR)){
	                break;
	              }
	            }
	            note.setAttributes(new StampedText(content));
	          }
	          firstLevelList.add(note);
	          levelNotes[0] = note;
	          Arrays.fill(levelNotes, 1, levelNotes.length - 1, null);
	          continue;
	        }
	        TopicNodeBase note = new Topic(levelNotes[j]);
          note.setTitle(line.trim());
          if(i + 1 < notes.length && notes[i + 1].endsWith(SEPARATOR)){
            boolean first = true;
            i = i + 2;
            String content = "";
            while(i < notes.length){
              if(first){
                // For nested notes, the first attribute line loses its first j + 1 characters,
                // while later lines are kept whole.
                content = notes[i].substring(j+1);
                first = false;
              }else{
                content = content + "\n" + notes[i];
              }
              i++;
              if(i >= notes.length || notes[i].endsWith(SEPARATOR)){
                break;
              }
            }
            note.setAttributes(new StampedText(content));
          }
	        // The new note becomes the latest at depth j + 1, one level below its parent, whatever
	        // its own indentation was.
	        levelNotes[j + 1] = note;
	        Arrays.fill(levelNotes, j + 2, levelNotes.length - 1, null);
	      }
	    }else{// 不复制便签属性时，仅按缩进解析
	      for (String line : notes) {
	        if (line.trim().length() == 0)
	          continue;
	        int indentLevel = countIndent(line);
	        if (indentLevel > 100)
	          continue;
	        int j = indentLevel;
	        while (--j >= 0 && levelNotes[j] == null) {
	          // find one non-null note in higher level
	        }
	        if (j < 0) {
	          // if no one in higher level, become direct child of root
	          TopicNodeBase note = new Topic(parentNote);
	          note.setTitle(line.trim());
	          firstLevelList.add(note);
	          levelNotes[0] = note;
	          Arrays.fill(levelNotes, 1, levelNotes.length - 1, null);
	        } else {
	          TopicNodeBase note = new Topic(levelNotes[j]);
	          note.setTitle(line.trim());
	          levelNotes[j + 1] = note;
	          Arrays.fill(levelNotes, j + 2, levelNotes.length - 1, null);
	        }
	      }
	    }
			
		return firstLevelList;
	}
	
	
	/**
	 * Each tab or each pair of spaces counts as one level. A single leading space stops the count,
	 * so " x" has level 0 and "\t  x" has level 2.
	 */
	private static int countIndent(String line) {
		int indentLevel = 0;
		while (true) {
			if (line.startsWith("\t")) {
				indentLevel++;
				line = line.substring(1);
			} else if (line.startsWith("  ")) {
				indentLevel++;
				line = line.substring(2);
			} else {
				break;
			}
		}
		return indentLevel;
	}
	
	/**
	 * True for any character that is not an ISO control character and not one of + - * /.
	 */
	public static boolean isTitleChar(char ch) {
		return !Character.isISOControl(ch)
					&& ch != '+' && ch != '-' && ch != '*' && ch != '/';
	}
}

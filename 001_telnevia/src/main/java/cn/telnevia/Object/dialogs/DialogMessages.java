/*
 * Holds the localized strings used by the dialogs as public static fields that the NLS loader
 * fills in from a message bundle.
 */
package cn.telnevia.Object.dialogs;

import org.eclipse.osgi.util.NLS;

public class DialogMessages extends NLS {



	/**
	 * Private so the class is never instantiated; it only holds static strings.
	 */
	private DialogMessages() {
	}

	static {
      // Runs once when the class is first used: loads the bundle named after this package plus
      // ".messages" and assigns each key's text to the static field with the same name.
      NLS.initializeMessages(DialogMessages.class.getPackage().getName()+".messages", DialogMessages.class);
	}


	public static  String FindAndReplaceDialog_FindReplace;

 public static  String FindAndReplaceDialog_Find2;

 public static  String FindAndReplaceDialog_Replace2;

 public static  String FindAndReplaceDialog_WholeWord;

 public static  String FindReplaceDialog_CurrentMap;

 public static  String FindReplaceDialog_Workbook;

 public static  String FindReplaceDialog_Find_2;

 public static  String FindReplaceDialog_Replace_2;

 public static  String FindReplaceDialog_Direction;

 public static  String FindReplaceDialog_Forward;

 public static  String FindReplaceDialog_Backward;

 public static  String FindReplaceDialog_Scope;

 public static  String FindReplaceDialog_CaseSensitive;

 public static  String FindReplaceDialog_FindAll;

 public static  String FindReplaceDialog_ReplaceAll;

 public static  String FindReplaceDialog_StringNotFound;

 public static  String FindReplaceDialog_Option;

 public static  String SelectMapDialog_SelectMap;

 public static  String SelectMapDialog_Merge2;

 public static  String SelectMapDialog_Merge;

 /**
  * BackgroundDialog reads the fields from here down for its title, labels, radio texts, Browse
  * button and transparency error.
  */
 public static  String BackgroundDialog_Background;

 public static  String BackgroundDialog_Image;

 public static  String BackgroundDialog_Position;

 public static  String BackgroundDialog_Extend;

 public static  String BackgroundDialog_Center;

 public static  String BackgroundDialog_Tile;

 public static  String BackgroundDialog_Transparency;

 public static  String BackgroundDialog_Transparency2;

 public static  String BackgroundDialog_Browse;

}

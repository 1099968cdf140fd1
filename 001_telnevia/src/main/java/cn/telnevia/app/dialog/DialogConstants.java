/*
 * Holds shared dialog constants, here the common dialog title.
 */
package cn.telnevia.app.dialog;

public class DialogConstants {
	/**
	 * 通用对话框标题
	 */
	public static final String commonDialogTitle = DialogMessages.DialogConstents_CommonDialogTitle;



}

/*
 * Holds localized strings for submap and legend commands; the static block has NLS fill each
 * public field by name from the messages bundle in this package, and the private constructor keeps
 * the class from being instantiated.
 */
package cn.telnevia.Object.command.interface_;

import org.eclipse.osgi.util.NLS;

public class SubmapMessages extends NLS {
	public static String CreateAssociatedSubmapCommand_CreateAssociatedMap;
	public static String CreateSubmapCommand_Map;
	public static String CreateSubmapCommand_NewMap;
	public static String DeleteSubmapCommand_DeleteSubMap;
	public static String ModifyLegendPositionCommand_MoveLegend;
	public static String ReleaseAssociationCommand_ReleaseAssociation;
	public static String ToggleLegendCommand_HideLegend;
	public static String ToggleLegendCommand_ShowLegend;
	static {
		NLS.initializeMessages(SubmapMessages.class.getPackage().getName() + ".messages", //$NON-NLS-1$
				SubmapMessages.class);
	}

	private SubmapMessages() {
	}
}

/*
 * Builds the mind map editor's menu and toolbar actions from a set of shared, named definitions.
 * Each public static field is an anonymous subclass whose createAction makes a new retargetable
 * workbench action under the id given to its constructor. Such an action does no work of its own:
 * it runs whatever handler the active part registers for that id, and it stays disabled while
 * there is none. Apart from the label, the definitions differ in whether they set a tooltip,
 * enabled and disabled images from ImageRegistry2, and a command definition id that key bindings
 * resolve through.
 */
package cn.telnevia.Object.action;

import cn.telnevia.app.ImageRegistry2;

import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.LabelRetargetAction;
import org.eclipse.ui.actions.RetargetAction;

public abstract class ActionDefinition {
	/**
	 * The retarget id. The active part must register its handler under exactly this string before
	 * the created action can enable.
	 */
	private String actionId;

	public ActionDefinition(String actionId) {
		this.actionId = actionId;
	}
	/**
	 * The implementations here build a new action on every call rather than caching one, so two
	 * callers get two independent actions.
	 */
	public abstract ActionFactory.IWorkbenchAction createAction();
	
	/**
	 * Every createAction below passes this value as the action id, so the action's id equals the
	 * definition's id.
	 */
	public String getActionId() {
		return actionId;
	}
	/**
	 * Each field is one shared definition; its id string is what ties the toolbar or menu action
	 * to the editor's handler.
	 */
	public static ActionDefinition addImage = new ActionDefinition(
	"addImage") { //$NON-NLS-1$
		@Override
		public ActionFactory.IWorkbenchAction createAction() {
			// The constructor label is the menu text. A RetargetAction stays disabled until the
			// active part supplies a handler for this id.
			RetargetAction action = new RetargetAction(getActionId(),
					Messages.MindMapActionFactory_Image);
			action
					.setToolTipText(Messages.MindMapActionFactory_InsertImage);
			action.setImageDescriptor(
					ImageRegistry2.getImageDescriptor("insertimage.gif"));
			// The disabled image is what a toolbar shows while no handler is registered, which is
			// the action's starting state.
			action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("insertimage.gif"));
			// Links the action to a command so that a key binding can be shown and can trigger it;
			// this command id is a different string from the retarget id above.
			action.setActionDefinitionId("cn.telnevia.standard.mindmap.addImage");
			return action;
		}
	};
	/**
	 * Same pattern as addImage: tooltip, a pair of images keyed by one file name, and a command
	 * id, here ending in insertTopicBefore.
	 */
	public static ActionDefinition createBefore = new ActionDefinition(
	"createBefore") {
		@Override
		public ActionFactory.IWorkbenchAction createAction() {
			RetargetAction action = new RetargetAction(
					getActionId(),
					Messages.MindMapActionFactory_BeforeTopic);
			action
					.setToolTipText(Messages.MindMapActionFactory_InsertTopicBefore);
			action.setImageDescriptor(
					ImageRegistry2.getImageDescriptor("insertbefore.gif"));
			action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("insertbefore.gif"));
			action.setActionDefinitionId("cn.telnevia.standard.mindmap.insertTopicBefore");
			return action;
		}
	};
	
	/**
	 * The retarget id 'createBrother' pairs with a command id ending in insertTopic, so the
	 * handler and the key binding are looked up by different strings.
	 */
	public static ActionDefinition createBrother = new ActionDefinition(
	"createBrother") {
		@Override
		public ActionFactory.IWorkbenchAction createAction() {
			RetargetAction action = new RetargetAction(
					getActionId(), Messages.MindMapActionFactory_Topic);
			action.setToolTipText(Messages.MindMapActionFactory_InsertTopic);
			action.setImageDescriptor(
					ImageRegistry2.getImageDescriptor("insertafter.gif"));
			action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("insertafter.gif"));
			action.setActionDefinitionId("cn.telnevia.standard.mindmap.insertTopic");
			return action;
		}
	};
	
	/**
	 * Child insertion; once again the retarget id and the command id differ ('createChild' and
	 * 'insertSubtopic').
	 */
	public static ActionDefinition createChild = new ActionDefinition(
	"createChild") {
		@Override
		public ActionFactory.IWorkbenchAction createAction() {
			RetargetAction action = new RetargetAction(
					getActionId(),
					Messages.MindMapActionFactory_Subtopic);
			action.setToolTipText(Messages.MindMapActionFactory_InsertSubtopic);
			action.setImageDescriptor(ImageRegistry2
					.getImageDescriptor("insertsub.gif"));
			action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("insertsub.gif"));
			action.setActionDefinitionId("cn.telnevia.standard.mindmap.insertSubtopic");
			return action;
		}
	};
	
	public static ActionDefinition createFloat = new ActionDefinition(
	"createFloat") { 
		@Override
		public ActionFactory.IWorkbenchAction createAction() {
			// A LabelRetargetAction also takes on the handler's label, tooltip and images, so none
			// are set here. The constructor label shows only while no handler is present.
			LabelRetargetAction action = new LabelRetargetAction(getActionId(),
					Messages.MindMapActionFactory_FloatTopic);
			return action;
		}
	};
	
	/**
	 * Has a tooltip and images but no command definition id, so no key binding reaches it through
	 * a command.
	 */
	public static ActionDefinition createFloatingMain = new ActionDefinition(
	"createFloatingMain") {
		@Override
		public ActionFactory.IWorkbenchAction createAction() {
			RetargetAction action = new RetargetAction(getActionId(),
					Messages.MindMapActionFactory_FloatingMain);
			action.setToolTipText(Messages.MindMapActionFactory_InsertFloatingMain);
			action.setImageDescriptor(
					ImageRegistry2.getImageDescriptor("insertfloating_main.gif"));
			action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("insertfloating_main.gif"));
			return action;

		}
	};
	
	/**
	 * Mirrors createFloatingMain with its own image, and likewise has no command id.
	 */
	public static ActionDefinition createFloatingCentral = new ActionDefinition(
	"createFloatingCentral") {
		@Override
		public ActionFactory.IWorkbenchAction createAction() {
			RetargetAction action = new RetargetAction(getActionId(),
					Messages.MindMapActionFactory_FloatingCentral);
			action.setToolTipText(Messages.MindMapActionFactory_InsertFloatingCentral);
			action.setImageDescriptor(
					ImageRegistry2.getImageDescriptor("insertfloating_central.gif"));
			action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("insertfloating_central.gif"));
			return action;

		}
	};
	
	/**
	 * Parent insertion with the full set: tooltip, both images and a command id.
	 */
	public static ActionDefinition createParent = new ActionDefinition(
	"createParent") {
		@Override
		public ActionFactory.IWorkbenchAction createAction() {
			RetargetAction action = new RetargetAction(
					getActionId(),
					Messages.MindMapActionFactory_ParentTopic);
			action.setToolTipText(Messages.MindMapActionFactory_InsertParentTopic);
			action.setImageDescriptor(
					ImageRegistry2.getImageDescriptor("insertparent.gif"));
			action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("insertparent.gif"));
			action.setActionDefinitionId("cn.telnevia.standard.mindmap.insertParentTopic");
			return action;
		}
	};
	
	/**
	 * Has a tooltip and a command id but no image, so a toolbar item for it falls back to showing
	 * the label text.
	 */
	public static ActionDefinition numbering = new ActionDefinition(
	"numbering") {	@Override
	public ActionFactory.IWorkbenchAction createAction() {
		RetargetAction action = new RetargetAction(getActionId(),
				Messages.MindMapActionFactory_Numbering);
		action.setToolTipText(Messages.MindMapActionFactory_NumberingToolTip);
		action.setActionDefinitionId("cn.telnevia.standard.mindmap.numbering");
		return action;
	}
	};
	/**
	 * Handlers must register under the literal id string passed here, which is not spelled like
	 * the field name.
	 */
	public static ActionDefinition setBackground = new ActionDefinition(
	"setBackgound")  {
	@Override
	public ActionFactory.IWorkbenchAction createAction() {
		RetargetAction action = new RetargetAction(getActionId(),
				Messages.MindMapActionFactory_SetBackground);
		action.setToolTipText(Messages.MindMapActionFactory_SetBackgroundToolTip);
		action.setActionDefinitionId("cn.telnevia.standard.mindmap.background");
		return action;

	}
};
/**
 * Looks up the enabled and disabled images separately from ImageRegistry2 under the same file
 * name.
 */
public static ActionDefinition addMapDefault = new ActionDefinition(
"addMapDefault") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_AddMap);
action.setToolTipText(Messages.MindMapActionFactory_AddMapTooltip);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.addMapDefault");
action.setImageDescriptor(
		ImageRegistry2.getImageDescriptor("newmap.gif"));
action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("newmap.gif"));
return action;
}
};


/**
 * Template counterpart of addMapDefault, with its own dialog image and its own command id.
 */
public static ActionDefinition addMapFromTemplate = new ActionDefinition(
"addMapFromTemplate") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_AddMapFromTemplate);
action.setToolTipText(Messages.MindMapActionFactory_AddMapFromTemplateTooltip);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.addMapFromTemplate");
action.setImageDescriptor(
		ImageRegistry2.getImageDescriptor("newmap_dialog.gif"));
action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("newmap_dialog.gif"));
return action;
}
};
/**
 * Creates a submap from topics; it has label, tooltip and command id only.
 */
public static ActionDefinition newSubmapWithTopics = new ActionDefinition(
"newSubmapWithTopics") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_NewMapWithTopics);
action.setToolTipText(Messages.MindMapActionFactory_NewMapWithTopicsToolTip);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.newSubmapWithTopics");
return action;
}
};
/**
 * Associated-map creation, set up the same way as newSubmapWithTopics.
 */
public static ActionDefinition newSubmapAssociated = new ActionDefinition(
"newSubmapAssociated") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_NewAssociatedMap);
action.setToolTipText(Messages.MindMapActionFactory_NewAssociatedMapToolTip);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.newSubmapAssociated");
return action;
}
};
/**
 * The four expand and collapse definitions share one shape: label, tooltip, and a command id whose
 * last segment equals the retarget id.
 */
public static ActionDefinition extend = new ActionDefinition("extend") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_Extend);
action.setToolTipText(Messages.MindMapActionFactory_ExtendToolTip);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.extend");
return action;
}
};
public static ActionDefinition collapse = new ActionDefinition("collapse") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_Collapse);
action.setToolTipText(Messages.MindMapActionFactory_CollapseToolTip);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.collapse");
return action;
}
};
public static ActionDefinition extendAll = new ActionDefinition("extendAll") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_ExtendAll);
action.setToolTipText(Messages.MindMapActionFactory_ExtendAllToolTip);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.extendAll");
return action;
}
};
public static ActionDefinition collapseAll = new ActionDefinition(
"collapseAll") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_CollapseAll);
action.setToolTipText(Messages.MindMapActionFactory_CollapseAllToolTip);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.collapseAll");
return action;
}
};
/**
 * Merge carries a command id, unlike the delete, save-as and release definitions that follow it.
 */
public static ActionDefinition merge = new ActionDefinition("merge") {
@Override
public ActionFactory.IWorkbenchAction createAction() {

RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_Merge);
action.setToolTipText(Messages.MindMapActionFactory_MergeToolTip);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.merge");
return action;
}
};
/**
 * Has neither a command id nor an image, only a label and a tooltip.
 */
public static ActionDefinition deleteSubMap = new ActionDefinition(
"deleteSubMap") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_DeleteSubMap);
action.setToolTipText(Messages.MindMapActionFactory_DeleteSubMapToolTip);
return action;
}
};
/**
 * The retarget id here starts with a capital letter, unlike the field name, and handlers must
 * match it exactly.
 */
public static ActionDefinition saveSubmapAs = new ActionDefinition(
"SaveSubmapAs") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_SaveMapAs);
action.setToolTipText(Messages.MindMapActionFactory_SaveMapAsToolTip);
return action;
}
};
/**
 * Label and tooltip only, like deleteSubMap.
 */
public static ActionDefinition releaseAssociation = new ActionDefinition(
"releaseAssociation") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(
		getActionId(),
		Messages.MindMapActionFactory_ReleaseAssociation);
action
		.setToolTipText(Messages.MindMapActionFactory_ReleaseAssociationToolTip);
return action;
}
};
/**
 * Boundary and relationship insertion both have images but no command ids.
 */
public static ActionDefinition addBoundaries = new ActionDefinition(
"addBoundaries") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_Boundary);
action.setToolTipText(Messages.MindMapActionFactory_InsertBoundaries);
action.setImageDescriptor(
		ImageRegistry2.getImageDescriptor("boundary.gif"));
action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("boundary.gif"));
return action;
}
};
public static ActionDefinition addRelationship = new ActionDefinition(
"addRelationship") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_Relationship);
action.setToolTipText(Messages.MindMapActionFactory_InsertRelationship);
action.setImageDescriptor(
		ImageRegistry2.getImageDescriptor("relationship.gif"));
action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("relationship.gif"));
return action;
}
};
/**
 * Label and tooltip only.
 */
public static ActionDefinition selectByMarker = new ActionDefinition(
"selectByMarker") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_SelectByMarker);
action.setToolTipText(Messages.MindMapActionFactory_SelectByMarkerToolTip);
return action;
}
};

/**
 * movePrev and moveNext form a pair whose command ids end in their own retarget ids.
 */
public static ActionDefinition movePrev = new ActionDefinition("movePrev") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_MovePrevious);
action.setToolTipText(Messages.MindMapActionFactory_MoveTopicsPrevious);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.movePrev");
return action;
}
};
public static ActionDefinition moveNext = new ActionDefinition("moveNext") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_MoveNext);
action.setToolTipText(Messages.MindMapActionFactory_MoveTopicsNext);
action.setActionDefinitionId("cn.telnevia.standard.mindmap.moveNext");
return action;
}
};
/**
 * Reuses the generic rename label; the tooltip names the marker description.
 */
public static ActionDefinition modifyMarkerDescription = new ActionDefinition(
"modifyMarkerDescription") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_Rename);
action
		.setToolTipText(Messages.MindMapActionFactory_ModifyMarkerDescription);
return action;
}
};
/**
 * Has images and a command id.
 */
public static ActionDefinition showNotes = new ActionDefinition("showNotes") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_Notes);
action.setToolTipText(Messages.MindMapActionFactory_ShowNotesView);
action
		.setImageDescriptor(ImageRegistry2
				.getImageDescriptor("notes.gif"));
action.setDisabledImageDescriptor(ImageRegistry2.getDisabledImageDescriptor("notes.gif"));
action.setActionDefinitionId("cn.telnevia.standard.mindmap.showNotes");
return action;
}
};

/**
 * Map title rename, with label and tooltip only.
 */
public static ActionDefinition modifyMapTitle = new ActionDefinition(
"modifyMapTitle") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_RenameMap);
action.setToolTipText(Messages.MindMapActionFactory_RenameMapToolTip);
return action;
}
};
/**
 * Label and tooltip only, so no key binding reaches it through a command id.
 */
public static ActionDefinition pasteAsFloatingTopic = new ActionDefinition(
"pasteAsFloatingTopic") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_PasteFloatingTopic);
action
		.setToolTipText(Messages.MindMapActionFactory_PasteFloatingTopicToolTip);
return action;
}
};
/**
 * The last definition: collapses to main topics, with label and tooltip only.
 */
public static ActionDefinition collapseToMain = new ActionDefinition(
"collapseToMain") {
@Override
public ActionFactory.IWorkbenchAction createAction() {
RetargetAction action = new RetargetAction(getActionId(),
		Messages.MindMapActionFactory_CollapseMainTopics);
action
		.setToolTipText(Messages.MindMapActionFactory_CollapseMainTopicsToolTip);
return action;
}
};
}

package cn.telnevia.Object.dialogs;

import cn.telnevia.diagram.editpart.EditPart;

import java.util.List;

public class FindResult {
	public EditPart	root;

	public List<IntPair>	items;

	public FindResult(EditPart root, List<IntPair> items) {
		this.root = root;
		this.items = items;
	}
}

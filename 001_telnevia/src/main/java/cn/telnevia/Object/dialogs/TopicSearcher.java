package cn.telnevia.Object.dialogs;

import cn.telnevia.Object.editor.registry.TitledPacket;
import org.eclipse.swt.custom.StyledText;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.notes.util.NoteNavigator;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.editor.tool.SelectionEditPolicy;
import cn.telnevia.editor.tool.TextEditTool;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.EditorPage2;
import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.SelectionHolder;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.model.Request;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * Finds, navigates, highlights, and replaces topic text in mind map editor pages.
 */
public class TopicSearcher extends FindOptionsBase {
	
	/**
	 * Static, so these option bits are shared by every TopicSearcher and persist from one searcher
	 * to the next.
	 */
	private static int flags = 20;
	
	private MindMapEditor editor;
	
	/**
	 * Stays null until a search sets it. The find and replace methods below pass it on unchanged.
	 */
	private String searchText = null; //current search string

	/**
	 * Constructs a new TopicSearcher to search the provided editor
	 * 
	 * @param e - the editor to search
	 */
	public TopicSearcher(MindMapEditor e) {
		editor = e;
	}
	
	///////////////////////////////////////////////////////////////////////////
	//////////////// General search operations			///////////////////////
	///////////////////////////////////////////////////////////////////////////	

	/**
	 * Gets the topic that should be searched/replaced
	 * 
	 * @return the topic to search or replace, or null if there is none.
	 */
	protected TreeNode getSelectedTopic()
	{
		// A selected part takes priority: its root, or else its MapEditPart adapter, is adapted to
		// a TopicPart. The search starts at the page's root topic only when there is no active
		// part.
		SelectionHolder activePart = getActivePart();
		if(activePart != null)
		{
			EditPartHost topic = activePart.getRoot();
			if (topic == null)
				topic = activePart.getAdapter(MapEditPart.class);

			return topic.getAdapter(TopicPart.class);
		}
		return getRootTopic();
	}

	private TreeNode getRootTopic()
	{
		EditorModel activePage = getActivePage();
		if (activePage != null)
			return activePage.getSavedState().lookup(getMapOwner());
		return null;
	}

	public boolean contains(String text) 
	{ 
		// The text is ignored; the result is true whenever there is a topic to start from.
		return getSelectedTopic() != null; 
	}


	public boolean containsIn(String replaceText, String searchString) 
	{ 
		return contains(replaceText);
	}
	
	protected void setSearchText(String query)
	{		
		// This tests only whether query differs from searchText, with null allowed on either side.
		// A null query clears the stored text.
		if ((searchText == null && searchText != query) ||
			(searchText != null && ! searchText.equals(query)))
		{
			//the search string has changed
			searchText = query;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////		
	///////////////       "search" methods	        ///////////////////////////
	///////////////////////////////////////////////////////////////////////////

	@Override
	public boolean search(String text)
	{
		setSearchText(text);
		// A null query returns false without reaching super.search.
		return searchText != null && super.search(searchText);
	}

	@Override
	protected boolean searchRegex(String text)
	{
		// Highlights every matching topic rather than selecting a single match.
		List<TreeNode> matchingTopics = collectMatches(text);
		highlightMatches(matchingTopics);
		return ! matchingTopics.isEmpty();
	}
	
	@Override
	protected boolean searchLiteral(String text) {
		int offset = findStartOffset();
		if (offset < 0)
			return false;
		
		// Scans from the selected topic at the start offset. On a match, the topic is put into
		// text editing first so that selectRange has a text widget to work with.
		Match match = findMatchFrom(text, new Match(getSelectedTopic(), offset));
		if (match == null)
			//failed to find the search text on the map
			return false;
	
		selectTopic(match.topic);
		selectRange(match.offset, text.length());

		return true;
	}

	///////////////////////////////////////////////////////////////////////////		
	///////////////       "searchIn" methods	        ///////////////////////////
	///////////////////////////////////////////////////////////////////////////

	@Override
	public boolean searchIn(String findText, String replaceText) {
		setSearchText(findText);
		return searchText != null && super.searchIn(findText, replaceText);
	}

	@Override
	protected boolean searchRegexIn(String searchString, String replacementString) 
	{		
		// The replacement is sent as one request, and only after the matches are highlighted.
		// Without a command stack the result is false.
		boolean result = searchRegex(searchString);
		if (result)
		{
			SelectionEditPolicy stack = getCommandStack();
			if (stack == null)
				result = false;
			else
				stack.handleRequest(new TitledPacket(searchString, replacementString));
		}	
		return result;
	}
	
	@Override
	protected boolean searchLiteralIn(String searchString,
			String replacementString) 
	{
		// Replaces only while the current selection is still a match. Afterwards the caret returns
		// to the offset taken before the insert; when searching backward that is the selection
		// start. The next match is searched for whether or not anything was replaced.
		StyledText editor = getTextEditor();
		if (editor != null && selectMatchInEditor(searchString, editor))
		{
			int offset;
			if (isForward())
				offset = editor.getCaretOffset();
			else
				offset = editor.getSelection().x;
			editor.insert(replacementString);
			editor.setCaretOffset(offset);
		}
		
		return searchLiteral(searchString);
	}

	private int findStartOffset() 
	{
		// While a topic is being edited, the search continues from the caret (forward) or the
		// selection start (backward), and the edit ends after the offset is read. Otherwise
		// forward starts at 0 and backward at startIndex of the selected topic's text. A result of
		// -1 means there is nothing to search.
		if (isEditingText())
		{
			StyledText editor = getTextEditor();
			if (editor == null)
				return -1;
			
			//we are currently editing the text of the selected topic;
			//continue from the current position
			
			int offset;
			if (isForward())
				offset = editor.getCaretOffset();
			else
				offset = editor.getSelection().x;

			getEditorState().handleAction(35);
			return offset;
		}
		
		if (isForward())
			return 0;
		
		String topicText = getTopicText(getSelectedTopic());
		return topicText == null ? -1 : startIndex(topicText);
	}	

	protected boolean selectRange(int offset, int length) 
	{
		StyledText editor = getTextEditor();
		if (editor == null)
			return false;
	
		editor.setSelectionRange(offset, length);
		return true;
	}

	protected boolean selectTopic(TreeNode topic) 
	{
		// Only edit parts can be selected. Returns whether text editing is active afterwards.
		if (! (topic instanceof EditPartHost))
			return false;
		
		SelectionEditPolicy stack = getCommandStack();
		TextEditTool state = getEditorState();
		if (stack != null && state != null)
		{
			state.getSink().setFlag(4096, true);		
			stack.handleRequest(new Request(33, (EditPartHost)topic));
			
			return isEditingText();
		}
		
		return false;
	}

	protected Match findMatchFrom(String searchString, Match startLocation) 
	{
		return findMatchBetween(searchString, startLocation, null);
	}
	
	protected Match findMatchBetween(String searchString,
									 Match startLocation, Match endLocation) 
	{
		// Match.equals compares the topic by identity and the offset by value.
		if (startLocation == null || startLocation.equals(endLocation))
			return null;
		
		String topicText = getTopicText(startLocation.topic);
		if (topicText == null)
			return null;
		
		// Recursion happens once per topic visited, so a long scan uses one stack frame per topic.
		int index = findIndex(topicText, searchString, startLocation.offset);
		if (index >= 0)
			return new Match(startLocation.topic, index);
		
		//failed to find on the starting location: need to move topics
		if (endLocation == null)
			//startLocation is the beginning of the scan range;
			//stop the scan if it comes around to here again
			endLocation = startLocation;

		// The walk starts at the neighbour, not at startLocation.topic, and skips topics without
		// text until it reaches the end topic.
		TreeNode selectedTopic = getTopicOf(startLocation);
		while ((topicText = getTopicText(selectedTopic)) == null)
		{
			selectedTopic = getAdjacentTopic(selectedTopic);
			if (selectedTopic == endLocation.topic)
				//failed to find anything else
				break;
		}

		index = startIndex(topicText);
		if (selectedTopic != endLocation.topic)
			//continue the search
			return findMatchBetween(searchString, 
									new Match(selectedTopic, index), 
									endLocation);
		
		index = findIndex(topicText, searchString, index);
		// At the end topic, only a match before its original offset counts, so wrapping around
		// does not report the starting match a second time.
		if (index >= 0 && isBefore(index, endLocation.offset))
			//found a match between startLocation (exclusive) and endLocation
			return new Match(selectedTopic, index);
		
		//not found in the range
		return null;
	}

	protected List<TreeNode> collectMatches(String query) 
	{
		List<TreeNode> found = new ArrayList<TreeNode>();		
		return collectMatchesInRange(query, getSelectedTopic(), null, found);
	}

	protected List<TreeNode> collectMatchesInRange(String searchString,
												 TreeNode searchStart,
												 TreeNode searchEnd,
												 List<TreeNode> collection) 
	{
		if (searchEnd == null)
			//stop when the scan comes back to searchStart
			searchEnd = searchStart;
		
		// Visits each topic once, from searchStart around to itself again, and adds each topic
		// whose text has a match.
		String topicText = getTopicText(searchStart);
		int index = findIndex(topicText, searchString, startIndex(topicText));
		if (index >= 0)
		{
			//topic text contains a match
			collection.add(searchStart);
		}
		
		TreeNode nextTopic = getAdjacentTopic(searchStart);
		if (nextTopic != searchEnd)
			return collectMatchesInRange(searchString, 
										 nextTopic, 
										 searchEnd, 
										 collection);
		return collection;
	}
	
	protected boolean highlightMatches(List<TreeNode> topics)
	{
		// Any text edit ends before the highlight request is sent.
		if (isEditingText())
			getEditorState().handleAction(35);	
		SelectionEditPolicy stack = getCommandStack();
		if (stack == null)
			return false;
		
		stack.handleRequest(new Request(4, topics));
		return true;
	}
	
	protected boolean selectMatchInEditor(String searchString, 
											 StyledText editor)
	{
		// The selection must equal the search string. With whole word on, it must also be a whole
		// word within the full text.
		if (! textEquals(searchString, editor.getSelectionText()))
			return false;
		
		if (isWholeWord())
		{
			String text = editor.getText();
			Point range = editor.getSelectionRange();
	
			return isWholeWordAt(text, range.x, range.y);
		}
		return true;
	}

	///////////////////////////////////////////////////////////////////////////		
	///////////////	        Internal stuff		 	///////////////////////////
	///////////////////////////////////////////////////////////////////////////

	protected String getTopicText(TreeNode topic) 
	{ 
		// Returns null for a null topic or for one with no String adapter; the scans skip such
		// topics.
		return topic == null ? null : topic.getAdapter(String.class); 
	}

	private TreeNode getTopicOf(Match point) {
		return getAdjacentTopic(point.topic);
	}

	private TreeNode getAdjacentTopic(TreeNode topic) 
	{
		return isForward() 
					? getNextTopic(topic)
					: getPreviousTopic(topic);
	}
	
	private TreeNode getPreviousTopic(TreeNode topic) 
	{
		TreeNode pred = NoteNavigator.goPrevious(topic);
		if (! isWorkbookScope())
			return pred;
		
		// In workbook scope, a page boundary is where navigation stays put or lands on the map's
		// owner topic. At that point the previous page is activated, wrapping from the first page
		// to the last, and its root topic is returned. Scanning therefore changes the visible
		// page.
		if (pred != topic && pred.getData() != getMapOwner())
			//we are not at a page boundary
			return pred;
		
		//we are either at the beginning of all pages or the beginning of the 
		//current page: activate the preceding page and try again
		int index = getEditorContainer().getIndex();
		int pageCount = editor.getPages().size();
		
		if (index == 0)
			//wrap around to the last page
			index = pageCount - 1;
		else 
			index--;
		
		editor.setActivePage(index);
		return getRootTopic();
	}
	
	private TreeNode getNextTopic(TreeNode topic) 
	{
		TreeNode succ = NoteNavigator.goNext(topic);
		if (! isWorkbookScope())
			return succ;
		
		// Works like getPreviousTopic, except that the last page wraps to the first.
		if (succ != topic && succ.getData() != getMapOwner())
			//we are not at a page boundary
			return succ;
		
		//we are either at the end of all pages or the end of the 
		//current page: activate the next page and try again
		int index = getEditorContainer().getIndex();
		if (index == editor.getPages().size() - 1)
			//wrap around to first page
			index = 0;
		else
			index++;
		
		editor.setActivePage(index);
		return getRootTopic();
	}
	
	///////////////////////////////////////////////////////////////////////////		
	///////////////       support methods	       	      ///////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * @return the search option flags
	 */
	public int getFlags() { return flags; }
	
	/**
	 * Set or reset the specified search flag
	 * 
	 * @param flag - the flag bits
	 * @param on - true if the flag should be set, false to reset it
	 */
	public void setFlag(int flag, boolean on)
	{
		// Clearing first means on=false resets exactly these bits and on=true sets them; flag may
		// hold several bits.
		flags &= ~flag; //clear the flag
		if (on)
			flags |= flag; //turn the flag back on
	}
	
	/**
	 * @return true if there is a current search string
	 */
	public boolean hasSearchText() { return searchText != null; }
	
	/**
	 * Highlights all topics matching the current search string
	 * 
	 * @return true if at least one topic was found. 
	 */
	public boolean findAllMatches() { return searchRegex(searchText); }
	
	/**
	 * Selects the next match of the current search string
	 * 
	 * @return true if a match was found
	 */
	public boolean findFirstMatch() { return searchLiteral(searchText); }

	/**
	 * Replaces the current selection with the specified string.
	 * 
	 * @param replacementText - the text to put in place of the selection
	 * @return true if the next match was found
	 */
	public boolean replaceCurrentWith(String replacementText) 
	{ 
		return searchLiteralIn(searchText, replacementText);
	}
	
	/**
	 * Replaces all occurrences of the search string with replacementText
	 * 
	 * @param replacementText - the text to replace each search string occurrence with
	 * @return true if at least one replacement was successful
	 */
	public boolean replaceAllWith(String replacementText)
	{
		return searchRegexIn(searchText, replacementText);
	}
	

	protected StyledText getTextEditor()
	{
		TextEditTool state = getEditorState();
		if (state != null && state instanceof TextEditTool)
			return state.getTextWidget();
		return null;
	}
	
	protected TopicNodeBase getMapOwner()
	{
		TopicStyleHolder model = getMapModel();
		return model == null ? null : model.getOwnerTopic();
	}

	protected TopicStyleHolder getMapModel()
	{
		Scrollable entry = getPageEntry();
		return entry == null ? null : (TopicStyleHolder) entry.getInput();
	}

	protected boolean isEditingText() {
		TextEditTool state = getEditorState();
		
		return state != null 
					&& state.getSink().getFlag(1);
	}

	protected TextEditTool getEditorState() 
	{
		EditorModel entry = getActivePage();
		return entry == null ? null : (TextEditTool)entry.getCommand(6);
	}

	protected SelectionEditPolicy getCommandStack() {
		EditorModel entry = getActivePage();
		return entry == null ? null : (SelectionEditPolicy)entry.getCommand(1);
	}

	protected SelectionHolder getActivePart() 
	{
		EditorModel entry = getActivePage();
		if (entry != null && entry instanceof EditorPartBase)
			return ((EditorPartBase)entry).getRootPart();
		
		//no active part
		return null;
	}
	
	protected EditorModel getActivePage() {
		// Each link (current page, viewer, editor model) may be null, and a null link makes the
		// whole chain return null.
		Scrollable entry = getPageEntry();
		if (entry == null)
			return null;
		return entry.getEditorModel();
	}

	protected Scrollable getPageEntry() {
		EditorPage2 container = getEditorContainer();
		return container == null ? null : container.getViewer();
	}

	private EditorPage2 getEditorContainer() {
		return editor.getCurrentPage();
	}

	///////////////////////////////////////////////////////////////////////
	//////////////////         support classes				///////////////
	///////////////////////////////////////////////////////////////////////

	private class Match
	{
		/**
		 * A scan position: a topic and a character offset in its text. Instances are compared only
		 * with equals and are never placed in a hashed collection.
		 */
		TreeNode topic;
		int offset;
		
		public Match(TreeNode topic, int offset)
		{
			this.topic = topic;
			this.offset = offset;
		}

		@Override
		public boolean equals(Object other)
		{
			if (other == this)
				return true;
			
			if (! (other instanceof Match))
				return false;
			
			Match otherMatch = (Match)other;
			return otherMatch.topic == topic && otherMatch.offset == offset;
		}
	}
}

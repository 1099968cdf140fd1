/*
 * Routes SWT events from the figure canvas to the editor's current tool whenever one is active,
 * and falls back to SWTEventDispatcher's default handling when there is none. toPoint converts
 * mouse coordinates to model space, and findTarget walks the part tree to find the part under the
 * pointer. The results are wrapped in ClickInfo, DragInfo, KeyInfo or WheelInfo objects and passed
 * to the tool. Three fields link the handlers. A press starts dragInfo, and moves with a button
 * held extend it until a release or Escape clears it. lastClick records the latest pointer info,
 * and clickable lets a consumed press swallow the next double-click.
 */
package cn.telnevia.editor.event;

import cn.telnevia.editor.EditorResources;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.EditorView;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.editor.tool.AbstractTool;
import cn.telnevia.editor.tool.PointerTool;
import cn.telnevia.editor.tool.Tool;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTEventDispatcher;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class GraphicalEventDispatcher extends SWTEventDispatcher {

		/**
		 * Delay in milliseconds between a press and the handleHoverTimeout call; the call acts
		 * only if lastClick has not been replaced in the meantime.
		 */
		private static final int HOVER_DELAY = 500;

	    private EditorModel canvas;

	    /**
	     * Converts widget pixels to model coordinates in three steps. First it adds the scroll
	     * offset when the view is Scrollable. Then the viewport's translateToRelative changes
	     * absPoint in place. Last, the root view node's translateToModel produces the result. The
	     * container must be a FigureCanvas, or the cast fails.
	     */
	    protected Point toPoint(int x, int y){
	    	Point absPoint = new Point(x, y); 
	    	EditorView editorView = canvas.getEditorView();
	    	if(editorView instanceof Scrollable){
	    		absPoint = ((Scrollable)editorView).toAbsolute(absPoint);
	    	}
	    	((FigureCanvas) canvas.getEditorView().getContainer()).getViewport().translateToRelative(absPoint);
	    	return canvas.getRootViewNode().translateToModel(absPoint);
	    }
	    
	    /**
	     * Translates the point twice, once for the hit test and again inside createClickInfo; both
	     * use the same event coordinates, so target and location agree.
	     */
	    protected ClickInfo getClickInfo(MouseEvent event) {
	    	return createClickInfo(event, findTarget(toPoint(event.x, event.y)));
	    }
	    
	    protected ClickInfo createClickInfo(MouseEvent event, TreeNode part) {
	    	return ClickInfo.create(event, part, toPoint(event.x, event.y));
	    }
	    
	    protected DragInfo getDragInfo(MouseEvent event) {
	    	return createDragInfo(event, findTarget(toPoint(event.x, event.y)));
	    }
	    
	    /**
	     * dragInfo must be non-null here, because DragInfo.update reads the start fields from it.
	     */
	    protected DragInfo createDragInfo(MouseEvent event, TreeNode part) {
	    	Point location = toPoint(event.x, event.y);
			return DragInfo.update(event, dragInfo, location, part);
	    }
	    
	    /**
	     * Reuses the location and target already computed for the same event instead of
	     * translating and hit-testing again. dispatchMouseMoved calls it only while dragInfo is
	     * set.
	     */
	    protected DragInfo createDragInfo(MouseEvent event, ClickInfo preInfo) {
			return DragInfo.update(event, dragInfo, preInfo.location, preInfo.target);
	    }
	    
	    protected KeyInfo getKeyInfo(KeyEvent event) {
	    	return KeyInfo.fromSwt(event, isImeActive());
	    }
	    
	    /**
	     * The hit test uses model coordinates, but WheelInfo.create stores the raw widget x and y
	     * as the location.
	     */
	    protected WheelInfo getWheelInfo(Event event) {
	    	return WheelInfo.create(findTarget(toPoint(event.x, event.y)),
					event);
	    }
	    
		protected DragInfo startDrag(MouseEvent event) {
	    	Point location = toPoint(event.x, event.y);
	    	return DragInfo.start(event, findTarget(location), location);
		}
		
	    protected TreeNode findTarget(Point location) {
	        return findTarget(canvas.getRootPart(), location);
	    }
	    
	    /**
	     * Depth-first search. A FigureEditPartContract node answers for its whole subtree through
	     * findTargetAt. Any other node tries its children in order and returns the first non-null
	     * hit, or null when none match or it has no children.
	     */
	    protected TreeNode findTarget(TreeNode part, Point location) {
	        if (part instanceof FigureEditPartContract) {
	            return ((FigureEditPartContract) part).findTargetAt(location);
	        } else {
	        	for (TreeNode child : part.getChildren()) {
					TreeNode target = findTarget(child, location);
					if(target != null){
						return target;
					}
				}
	        	return null;
	        }
	    }

	    /**
	     * Every dispatch method checks this for null and uses the draw2d default handling when no
	     * tool is active.
	     */
	    protected Tool getActiveTool() {
	        return canvas.getCurrentCommand();
	    }
	    
	    /**
	     * Latest ClickInfo from a move, press or release handled by a tool. It is compared by
	     * identity with the hover timer's click and by target with the next move.
	     */
	    private ClickInfo lastClick = null;
		/**
		 * Set by each press and cleared by a release or Escape; while it is null, moves with a
		 * button held send nothing to handleSelection.
		 */
		private DragInfo dragInfo = null;
		/**
		 * Becomes false after a press whose event was consumed, which makes the next double-click
		 * return early; that early return sets it back to true.
		 */
		private boolean clickable = true;
		private Shell shell;
	    

	    /**
	     * Looks up the shell once and caches it; an input mode of 0 (SWT.NULL) counts as no input
	     * method active.
	     */
	    protected boolean isImeActive() {
	        if (shell == null)
	            shell = canvas.getEditorView().getContainer().getShell();
	        return shell.getImeInputMode() != SWT.NULL;
	    }

	    public GraphicalEventDispatcher(EditorModel canvas) {
	        this.canvas = canvas;
	    }
	    
	    /**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchFocusGained(org.eclipse.swt.events.FocusEvent)
	     */
	    @Override
	    public void dispatchFocusGained(FocusEvent fe) {
	        // With a tool active, gaining focus only calls cleanup, and the draw2d default does
	        // not run.
	        if (this.getActiveTool() != null) {
	            this.getActiveTool().cleanup();
	        } else {
	            super.dispatchFocusGained(fe);
	        }
	    }

	    /**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchFocusLost(org.eclipse.swt.events.FocusEvent)
	     */
	    @Override
	    public void dispatchFocusLost(FocusEvent fe) {
	        if (this.getActiveTool() != null) {

	            this.getActiveTool().eraseFeedback();
	        } else {
	            super.dispatchFocusLost(fe);
	        }
	    }

	    @Override
	    public void dispatchKeyPressed(KeyEvent ke) {
	    	if (this.getActiveTool() != null) {
	    		this.getActiveTool().handleKeyDown(getKeyInfo(ke));
	    		// Recomputes the cursor at the last pointer location so it can follow key state
	    		// without a mouse move; nothing happens before the first pointer event sets
	    		// lastClick.
	    		if (lastClick != null) {
					updateCursor(lastClick.location);
				}
	    	} else {
	    		super.dispatchKeyPressed(ke);
	    	}
	    	
	    	// Runs whether or not a tool is active, so after Escape, moves with a button held
	    	// produce no DragInfo until the next press.
	    	if(ke.keyCode == SWT.ESC){
	    		dragInfo = null;
	    	}
	    }

	    /**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchKeyReleased(org.eclipse.swt.events.KeyEvent)
	     */
	    @Override
	    public void dispatchKeyReleased(KeyEvent ke) {
	        if (this.getActiveTool() != null) {
	        	this.getActiveTool().handleKeyEvent(getKeyInfo(ke));
	    		if (lastClick != null) {
					updateCursor(lastClick.location);
				}
	        } else {
	            super.dispatchKeyReleased(ke);
	        }
	    }

	    /**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchKeyTraversed(org.eclipse.swt.events.TraverseEvent)
	     */
	    @Override
	    public void dispatchKeyTraversed(TraverseEvent te) {
	        if (this.getActiveTool() != null) {
	            // Setting doit to false cancels SWT's traversal, so keys such as Tab reach the
	            // tool instead. getKeyInfo accepts the event because TraverseEvent is a KeyEvent,
	            // and fromSwt copies its detail.
	            te.doit = false;
	            this.getActiveTool().keyReleased(getKeyInfo(te));
	        } else {
	            super.dispatchKeyTraversed(te);
	        }
	    }

	    /**
	     * The active tool must be an AbstractTool. Each call sets or clears all three flags. For
	     * example, a stateMask of SWT.SHIFT | SWT.CTRL on a non-Carbon system sets FLAG_4 and
	     * FLAG_8 and clears FLAG_2.
	     */
	    private void applyModifiers(int modifiers) {
	    	AbstractTool tool = (AbstractTool) getActiveTool();
			tool.getSink().setFlag(EditorResources.FLAG_4, (modifiers & EditorResources.MASK_COMMAND_OR_CTRL) != 0);
			tool.getSink().setFlag(EditorResources.FLAG_2, (modifiers & SWT.ALT) != 0);
			tool.getSink().setFlag(EditorResources.FLAG_8, (modifiers & SWT.SHIFT) != 0);
	    }

	    /**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchMouseDoubleClicked(org.eclipse.swt.events.MouseEvent)
	     */
	    @Override
	    public void dispatchMouseDoubleClicked(MouseEvent me) {
	    	// Drops exactly one double-click after a consumed press.
	    	if (!clickable) {
				clickable = true;
				return;
			}
	    	
	        if (this.getActiveTool() != null) {
	            // Modifiers are copied before the ClickInfo is built, so the flags are already set
	            // when the tool's handler runs.
	            applyModifiers(me.stateMask);
	            ClickInfo clickInfo = getClickInfo(me);
	            this.getActiveTool().handleMouseDown(clickInfo);
				updateCursor(clickInfo.location, clickInfo.target);
	        } else {
	            super.dispatchMouseDoubleClicked(me);
	        }
	    }
	    
	    /**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchMouseEntered(org.eclipse.swt.events.MouseEvent)
	     */
	    @Override
	    public void dispatchMouseEntered(MouseEvent me) {
	        if (this.getActiveTool() != null) {
	            applyModifiers(me.stateMask);
	            getActiveTool().handleHover(getClickInfo(me));
	        } else {
	            super.dispatchMouseEntered(me);
	        }
	    }

	    /**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchMouseExited(org.eclipse.swt.events.MouseEvent)
	     */
	    @Override
	    public void dispatchMouseExited(MouseEvent me) {
	        if (this.getActiveTool() != null) {
	            applyModifiers(me.stateMask);
	            getActiveTool().handleClick(getClickInfo(me));
	        } else {
	            super.dispatchMouseExited(me);
	        }
	    }

	    /**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchMouseHover(org.eclipse.swt.events.MouseEvent)
	     */
	    @Override
	    public void dispatchMouseHover(MouseEvent me) {
	        if (this.getActiveTool() != null) {
	            applyModifiers(me.stateMask);
	            
	            ClickInfo clickInfo = getClickInfo(me);
	            getActiveTool().handleDragStart(clickInfo);
	            
	            // The target must be a FigureEditPartContract for the cast. The tooltip is placed
	            // at the pointer converted to display coordinates, which requires the event source
	            // to be a Control.
	            if (clickInfo.target != null) {
	                FigureEditPartContract part = (FigureEditPartContract) clickInfo.target;
	                IFigure figureUnderMouse = part.getToolTip2(clickInfo.location);
	                
	                Control ctr = (Control) me.getSource();
	                
	                Point displayAt = new Point(ctr.toDisplay(me.x, me.y));
	                
	                this.getToolTipHelper().displayToolTipNear(
	                		part.getFigure(),
	                		figureUnderMouse,
	                		displayAt.x, displayAt.y);
	            }
	        } else {
	            super.dispatchMouseHover(me);
	        }
	    }
	    
	    /**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchMouseMoved(org.eclipse.swt.events.MouseEvent)
	     */
	    @Override
	    public void dispatchMouseMoved(MouseEvent me) {
	    	// x values above 0x8FFF are treated as wrapped negative coordinates
	    	if (me.x > 0x8FFF)
				me.x -= 0x10000;
	        if (this.getActiveTool() != null) {
	        	ClickInfo clickInfo = getClickInfo(me);
	            // The drag step is built and sent to handleSelection only while a mouse button is
	            // held and a drag is active.
	            if ((me.stateMask & SWT.BUTTON_MASK) != 0) {
	            	if(dragInfo != null){
	            		dragInfo = createDragInfo(me, clickInfo);
	            		getActiveTool().handleSelection(dragInfo);
	            	}
	            }
				
				// When the pointer moves from one target to another, the old click goes to
				// handleClick and the tooltip is cleared. The new target then gets handleHover if
				// it is non-null. Staying on the same target, or the first move, goes to
				// handleDragEnd.
				if (lastClick != null && clickInfo.target != lastClick.target) {
					if (lastClick != null) {
						getActiveTool().handleClick(lastClick);
						this.getToolTipHelper().updateToolTip(null, null, 0, 0);
					}
					if (clickInfo.target != null) {
						getActiveTool().handleHover(clickInfo);
					}
				} else {
					getActiveTool().handleDragEnd(clickInfo);
				}
				
				updateCursor(clickInfo.location, clickInfo.target);
				// Stored after the comparison, so the next move compares against this one.
				lastClick = clickInfo;
	        } else {
	            super.dispatchMouseMoved(me);
	        }
	    }

	    /**
	     * The pointer tool's cursor wins. Otherwise the target's own cursor is used, but only when
	     * its action state reports canUndo. When neither applies, null is set.
	     */
	    private void updateCursor(Point location, TreeNode target) {
	    	Cursor cursor = null;
	    	if (getActiveTool() instanceof PointerTool) {
	    		cursor = ((PointerTool)getActiveTool()).getCursorAt(location);
	    	}
	    	if (cursor == null && target instanceof FigureEditPartContract) {
	    		if(target.getActionState().canUndo())
	    			cursor = ((FigureEditPartContract)target).getCursor(location);
	    	}
			setCursor(cursor);
		}

		/**
		 * Tool-only variant for callers that have no fresh hit test, such as the key handlers and
		 * the hover timer.
		 */
		private void updateCursor(Point location) {
			Cursor cursor = null;
			if (getActiveTool() instanceof PointerTool) {
				cursor = ((PointerTool)getActiveTool()).getCursorAt(location);
			}
			setCursor(cursor);
		}

		/**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchMousePressed(org.eclipse.swt.events.MouseEvent)
	     */
	    @Override
	    public void dispatchMousePressed(MouseEvent me) {
	    	// Started before the tool check, so dragInfo is set even when the draw2d default
	    	// handles the press.
	    	dragInfo = startDrag(me);
	    	ClickInfo click;
	        if (this.getActiveTool() != null) {
	            click = getClickInfo(me);
				this.getActiveTool().handleMouseUp(click);
				updateCursor(click.location, click.target);
				lastClick = click;
				// timerExec runs the Runnable on the UI thread after HOVER_DELAY; the captured
				// click lets handleHoverTimeout tell whether anything newer has happened.
				Display.getCurrent().timerExec(HOVER_DELAY, new Runnable() {
			        public void run() {
			            handleHoverTimeout(click);
			        }
			    });
				// Read after handleMouseUp, so a ClickInfo consumed by the tool suppresses the
				// next double-click.
				clickable = click == null || !click.isConsumed();
	        } else {
                super.dispatchMousePressed(me);
				// Without a tool, the consumed state of the draw2d event decides clickable
				// instead.
				if (getCurrentEvent() != null
						&& getCurrentEvent().isConsumed()) {
					clickable = false;
				} else {
					clickable = true;
				}
            }
	    }
	
	    
	    public void handleHoverTimeout(ClickInfo preClick) {
	    	// Identity check: a later move, press or release handled by a tool replaces lastClick
	    	// with a new object, so a stale timer does nothing.
	    	if (preClick == lastClick) {
		    	if (this.getActiveTool() != null) {
		            this.getActiveTool().handleMouseMove(preClick);
					updateCursor(preClick.location);
		        }
		    }
		}

		/**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchMouseReleased(org.eclipse.swt.events.MouseEvent)
	     */
	    @Override
	    public void dispatchMouseReleased(MouseEvent me) {
	    	// Cleared first, so a release ends the drag even when no tool is active.
	    	dragInfo = null;
	        if (this.getActiveTool() != null) {
				ClickInfo clickInfo = getClickInfo(me);
				this.getActiveTool().handleDragExit(clickInfo);
				updateCursor(clickInfo.location, clickInfo.target);
				lastClick = clickInfo;
	        } else {
	            super.dispatchMouseReleased(me);
	        }
	    }

	    /**
	     * @see org.eclipse.draw2d.SWTEventDispatcher#dispatchMouseWheelScrolled(org.eclipse.swt.widgets.Event)
	     */
	    @Override
	    public void dispatchMouseWheelScrolled(Event e) {
	    	if (this.getActiveTool() != null) {
	            WheelInfo wheelInfo = getWheelInfo(e);
				getActiveTool().handleNotification(wheelInfo);
				// Copies the tool's decision back, so a tool that sets doit to false stops SWT's
				// own handling of the wheel event.
				e.doit = wheelInfo.doit;
	        } else {
	            super.dispatchMouseWheelScrolled(e);;
	        }
	    }
}

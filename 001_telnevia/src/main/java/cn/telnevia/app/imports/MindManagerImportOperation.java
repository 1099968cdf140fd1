/*
 * Import action for MindManager archives: ImportAction calls importMap, which passes the workbook
 * and path to MindManagerImporter.importArchive and returns its success flag. The three-argument
 * constructor also hands a target map to ImportAction.
 */
package cn.telnevia.app.imports;

import cn.telnevia.app.actions2.ImportAction;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindimport.MindManagerImporter;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import org.eclipse.ui.IWorkbenchWindow;

public class MindManagerImportOperation extends ImportAction {

  public MindManagerImportOperation(IWorkbenchWindow parent, String path, MapElement map) {
    super(parent, path, map);
  }

  public MindManagerImportOperation(IWorkbenchWindow parent, String path) {
    super(parent, path);
  }

  @Override
  protected boolean importMap(TopicStyleHolder workbook, String path) {
    return MindManagerImporter.importArchive(workbook, path);
  }

}

/*
 * Import action for FreeMind files: ImportAction calls importMap, which passes the workbook and
 * path to FreeMindImporter.importFile and returns its success flag. The three-argument constructor
 * also hands a target map to ImportAction.
 */
package cn.telnevia.app.imports;

import cn.telnevia.app.actions2.ImportAction;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindimport.FreeMindImporter;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import org.eclipse.ui.IWorkbenchWindow;

public class FreeMindImportOperation extends ImportAction {

  public FreeMindImportOperation(IWorkbenchWindow parent, String path,
      MapElement target) {
    super(parent, path, target);

  }

  public FreeMindImportOperation(IWorkbenchWindow parent, String path) {
    super(parent, path);

  }

  @Override
  protected boolean importMap(TopicStyleHolder workbook, String path) {
    return FreeMindImporter.importFile(workbook, path);
  }

}

/*
 * Ties the shared import wizard to MindManager: the dialog filters *.mmap, and importFile runs a
 * MindManagerImportOperation for the current target, returning its result map on success and null
 * otherwise, which BaseImportWizard reports as an error.
 */
package cn.telnevia.app.imports;

import cn.telnevia.app.actions2.ImportAction;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class MindManagerImportWizard extends BaseImportWizard {

  @Override
  public String getFormatName() {
    return ImportMessages.MindManagerImportWizard_MindManager;
  }

  @Override
  public TopicStyleHolder importFile(String path) {
    ImportAction operation = new MindManagerImportOperation(getWorkbench()
        .getActiveWorkbenchWindow(), path, getTarget());
    operation.execute();

    return operation.isSuccess() ? operation.getResultMap() : null;
  }

  @Override
  public String[] getFileExtensions() {
    return new String[] { "*.mmap" };
  }

}

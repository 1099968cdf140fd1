/*
 * Ties the shared import wizard to FreeMind: the dialog filters *.mm, and importFile runs a
 * FreeMindImportOperation for the current target, returning its result map on success and null
 * otherwise.
 */
package cn.telnevia.app.imports;

import cn.telnevia.app.actions2.ImportAction;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class FreeMindImportWizard extends BaseImportWizard {

  @Override
  public String getFormatName() {
    return ImportMessages.FreeMindImportWizard_FreeMind;
  }

  @Override
  public TopicStyleHolder importFile(String path) {
    ImportAction operation = new FreeMindImportOperation(getWorkbench()
        .getActiveWorkbenchWindow(), path, getTarget());
    operation.execute();

    return operation.isSuccess() ? operation.getResultMap() : null;
  }

  @Override
  public String[] getFileExtensions() {
    return new String[] { "*.mm" };
  }

}

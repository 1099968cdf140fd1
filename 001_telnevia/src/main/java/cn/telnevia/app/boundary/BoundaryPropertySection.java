/*
 * Groups the boundary shape section under the boundary title and lays its columns out 180 wide.
 */
package cn.telnevia.app.boundary;

public class BoundaryPropertySection extends AbstractChildrenSection {

	public static final int COLUMN_WIDTH = 180;

	public BoundaryPropertySection() {
		addSection(new BoundaryShapePropertySection());
	}

	public String getTitle() {
		return Messages.BoundaryShapePropertySection_BoundaryShape;
	}

	@Override
	protected int getColumnWidth() {
		return COLUMN_WIDTH;
	}
}

/*
 * Caches the system printer list and one selected printer, and derives the page metrics from that
 * printer lazily. All four metrics are computed together on the first access by any geometry
 * getter, and reset clears them whenever the selection changes. Printing opens a job on the
 * selected printer, turns the filtered children of a scope into PrintItems and passes each one to
 * the subclass's printItem.
 */
package cn.telnevia.new_.printing;

import cn.telnevia.app.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;

public abstract class PrintSettingsBase implements PrintSettings {

	private List<String> printerNames;
	private Map<String, PrinterData> printersByName;
	private PrinterData selectedPrinter = null;
	private Rectangle bounds = null, clientArea = null;
	private Insets trim = null;
	private Point dpi = null;

	public PrintSettingsBase() {
		loadPrinters();
	}

	private void loadPrinters() {
		PrinterData[] datas = Printer.getPrinterList();
		printerNames = new ArrayList<String>();
		printersByName = new HashMap<String, PrinterData>();
		for (PrinterData data : datas) {
			printerNames.add(data.name);
			printersByName.put(data.name, data);
		}

		// Prefers the listed entry whose name matches the system default printer, which is null if
		// no listed name matches; otherwise takes the first listed printer, and with no printers
		// the selection stays null.
		selectedPrinter = Printer.getDefaultPrinterData();
		if (selectedPrinter != null)
			selectedPrinter = printersByName.get(selectedPrinter.name);
		else if (datas.length > 0)
			selectedPrinter = datas[0];
	}

	@Override
	public boolean isAvailable() {
		return selectedPrinter != null && !printerNames.isEmpty();
	}

	@Override
	public List<String> getPrinterNames() {
		return printerNames;
	}

	@Override
	public PrinterData getSelectedPrinter() {
		return selectedPrinter;
	}

	@Override
	public PrinterData findPrinter(String printerName) {
		return printersByName.get(printerName);
	}

	@Override
	public void setSelectedPrinter(PrinterData selectedPrinter) {
		this.selectedPrinter = selectedPrinter;
		// Expects non-null data, which replaces any mapped entry with the same name; reset makes
		// the metrics be recomputed for the new printer.
		printersByName.put(selectedPrinter.name, selectedPrinter);
		reset();
	}

	public void reset() {
		bounds = null;
		clientArea = null;
		trim = null;
		dpi = null;
	}

	@Override
	public Rectangle getBounds() {
		if (bounds == null)
			computeMetrics();
		return bounds;
	}

	@Override
	public Rectangle getClientArea() {
		if (clientArea == null)
			computeMetrics();
		return clientArea;
	}

	@Override
	public Insets getTrim() {
		if (trim == null)
			computeMetrics();
		return trim;
	}

	@Override
	public Point getDpi() {
		if (dpi == null)
			computeMetrics();
		return dpi;
	}

	@Override
	public boolean isPortrait() {
		Rectangle b = getBounds();
		// A square page counts as landscape.
		return b.width < b.height;
	}

	private void computeMetrics() {
		// With no selected printer the metrics stay null, so every geometry getter returns null.
		if (selectedPrinter == null)
			return;

		final Printer printer = new Printer(selectedPrinter);
		bounds = new Rectangle(printer.getBounds());
		clientArea = new Rectangle(printer.getClientArea());
		Rectangle t = new Rectangle(printer.computeTrim(0, 0, 0, 0));
		// computeTrim(0,0,0,0) starts at minus the left and top margins; for example,
		// t=(-10,-20,30,50) gives right()=20 and bottom()=30, so the Insets are top 20, left 10,
		// bottom 30, right 20.
		trim = new Insets(-t.y, -t.x, t.bottom(), t.right());
		dpi = new Point(printer.getDPI());
		printer.dispose();
	}

	@Override
	public boolean print(Object scope, PrintItemSource source) {
		final Printer printer = new Printer(selectedPrinter);
		if (printer.startJob(AppConstants.getLabelProvider().getText(scope))) {
			for (PrintItem item : createItems(source, source.filterChildren(scope, getFilter()))) {
				try {
					// An item that throws is logged and skipped, so the remaining items still
					// print and the job still ends with true.
					printItem(printer, item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			printer.endJob();
			printer.dispose();
			return true;
		}
		printer.dispose();
		return false;
	}

	protected IFilter getFilter() {
		return null;
	}

	private List<PrintItem> createItems(PrintItemSource source, Object[] objs) {
		final List<PrintItem> items = new ArrayList<PrintItem>();
		// Keeps the order of objs and adds findData's result as returned, including null.
		for (Object obj : objs)
			items.add(source.findData(obj));
		return items;
	}

	protected abstract void printItem(Printer printer, PrintItem item) throws Exception;

}

/*
 * Shows a titled dialog for choosing a background image path, a placement and a transparency
 * percentage, and exposes the choices through getters after it closes. The constructor turns a
 * 0–255 opacity into a percent, createDialogArea builds the widgets and fills them from the stored
 * fields, and okPressed copies the radio choice and the path back into those fields. Transparency
 * is instead stored whenever a valid number is typed into the combo, so it changes even if the
 * dialog is cancelled. Position uses 1 for tile, 2 for center and 3 for extend.
 */
package cn.telnevia.Object.dialogs;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BackgroundDialog extends TitleAreaDialog {
	
	private Text imageText;
	private Button centerButton;
	private Button extendButton;
	private Button tileButton;
	
	private CCombo transparencyCombo;
	
	private String imagePath;
	/**
	 * Placement code: 1 tile, 2 center, 3 extend; any other value leaves every radio button
	 * unselected when the dialog opens.
	 */
	private int position;
	/**
	 * Ranges over 0..100 after construction; later edits only store values from 1 to 100.
	 */
	private int transparency; //percent:converted on export to 255

	public BackgroundDialog(Shell parent, String path, int position, int opacity)
	{
		super(parent);
		
		this.imagePath = path;
		this.position = position;
		// Converts a 0–255 opacity to a percent, truncating and clamping to 0..100; the default
		// 127 gives 127 / 2.55 = 49.8, stored as 49.
		this.transparency = Math.max(Math.min((int)(opacity / 2.55), 100), 0);
	}
	
	public BackgroundDialog(Shell parent) 	
	{ 
		// Defaults to no image, extend placement and an opacity of 127.
		this(parent, "", //$NON-NLS-1$
			 3,
			 127
			 ); 
	}
	
	@Override
	protected void okPressed()
	{
		// Falls back to extend (3) when neither center nor tile is selected.
		if (centerButton.getSelection())
			position = 2;
		else if (tileButton.getSelection())
			position = 1;
		else
			position = 3;
		
		// The path field is only updated here, so a cancelled dialog keeps the path given to the
		// constructor.
		imagePath = imageText.getText();
		
		super.okPressed();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		createControls(container);
		
		setTitle(DialogMessages.BackgroundDialog_Background);
		
		//set the dialog title
		getShell().setText(DialogMessages.BackgroundDialog_Background);
		
		return container;
	}

	private void createControls(Composite container) {
		Composite mainComposite = new Composite(container, SWT.NULL);
		
		GridData groupData = new GridData(GridData.FILL_BOTH);
		mainComposite.setLayoutData(groupData);

		// First row holds the label, the path field and Browse; the position buttons span the last
		// two columns of their row.
		mainComposite.setLayout(new GridLayout(3, false));

		//Add image controls
		Label imageLabel = new Label(mainComposite, SWT.NULL);
		imageLabel.setText(DialogMessages.BackgroundDialog_Image);
		imageLabel.setAlignment(SWT.RIGHT);
		
		imageText = new Text(mainComposite, SWT.BORDER | SWT.SINGLE);
		imageText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				onImageChanged();
			}
		});
		imageText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Button browseButton = new Button(mainComposite, SWT.NULL);
		browseButton.setText(DialogMessages.BackgroundDialog_Browse);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseImage();
			}
		});
		
		//add position controls
		Label fontNameLabel = new Label (mainComposite, SWT.NONE);
		fontNameLabel.setText(DialogMessages.BackgroundDialog_Position);
		fontNameLabel.setAlignment(SWT.RIGHT);
		
		Composite buttonComposite = new Composite(mainComposite, SWT.NONE);
		buttonComposite.setLayout(new GridLayout(1, true));
		GridData buttonData = new GridData(GridData.FILL_HORIZONTAL);
		buttonData.horizontalSpan = 2;
		buttonComposite.setLayoutData(buttonData);
		
		//extended
		extendButton = new Button(buttonComposite, SWT.LEFT | SWT.RADIO);
		extendButton.setText(DialogMessages.BackgroundDialog_Extend);
		//centered
		centerButton = new Button(buttonComposite, SWT.LEFT | SWT.RADIO);
		centerButton.setText(DialogMessages.BackgroundDialog_Center);
		//tiled
		tileButton = new Button(buttonComposite, SWT.LEFT | SWT.RADIO);
		tileButton.setText(DialogMessages.BackgroundDialog_Tile);
		
		//transparency
		Label styleLabel = new Label(mainComposite, SWT.NONE);
		styleLabel.setText(DialogMessages.BackgroundDialog_Transparency);
		styleLabel.setAlignment(SWT.RIGHT);
		
		transparencyCombo = new CCombo(mainComposite, SWT.BORDER);
		// Caps the typed text at 10 characters; the listed entries are only suggestions, and any
		// text is validated on change.
		transparencyCombo.setTextLimit(10);
		transparencyCombo.add("20"); //$NON-NLS-1$
		transparencyCombo.add("50"); //$NON-NLS-1$
		transparencyCombo.add("70"); //$NON-NLS-1$
		transparencyCombo.add("100"); //$NON-NLS-1$
		transparencyCombo.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) {
				onTransparencyChanged();
			}
		});
		
		// Runs last so that every widget it writes to already exists.
		initializeValues();
	}

	private void initializeValues() {
		imageText.setText(imagePath);

		if (position == 2)
			centerButton.setSelection(true);
		if (position == 3)
			extendButton.setSelection(true);
		if (position == 1)
			tileButton.setSelection(true);
		
		transparencyCombo.setText(Integer.toString(transparency));
	}


	private void onImageChanged() {
	}

	private void onTransparencyChanged() {
		int newTransparency = 0;
		try {
			newTransparency = Integer.parseInt(
									transparencyCombo.getText());
		} catch (Exception e) {
			showTransparencyError();
			return;
		}
		
		// Accepts 1 to 100; on bad input the error message is shown and transparency keeps its
		// last valid value.
		if (newTransparency <= 0 || newTransparency > 100) {
			showTransparencyError();
			return;
		}
		
		transparency = newTransparency;
		setErrorMessage(null);
	}

	private void showTransparencyError() {
		setErrorMessage(DialogMessages.BackgroundDialog_Transparency2);
	}
	
	private void browseImage() {
		FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
		String path = dlg.open();
		// open() returns null when the user cancels, which leaves the path field unchanged.
		if (path != null && !"".equals(path)) //$NON-NLS-1$
			imageText.setText(path);
	}

	public int getTransparency() {
		return transparency;
	}

	/**
	 * @return the opacity byte value of the current transparency percentage
	 */
	public int getOpacity() {
		// Reverses the constructor with truncation, so 49 percent gives 124.95, returned as 124,
		// not the original 127.
		return (int) (transparency * 2.55);
	}
	
	public String getImagePath() {
		return imagePath;
	}

	public int getPosition() {
		return position;
	}
}

/*
 * Wizard panel where the user chooses between exporting from the source database and importing
 * into the destination, stored as mode 1 or 2. The two radio buttons share a ButtonGroup, and each
 * one calls setMode. setMode stores the value, then selects and focuses the matching button, so
 * getMode returns the last value passed in. The internet button opens a proxy settings frame
 * centred horizontally over ActionChooserWindow and disables that window.
 */
package app.wizard;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import dominio.telas.BasePanel;

public class ExportModePanel extends BasePanel
{

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
		// Any value other than 1, such as 0 or 3, selects the import button, while the field keeps
		// the exact value given.
		if(this.mode == 1)
		{
			exportRadio.setSelected(true);
			exportRadio.requestFocus();
		} else
		{
			importRadio.setSelected(true);
			importRadio.requestFocus();
		}
	}

	public ExportModePanel()
	{
		initComponents();
		// Both buttons are grouped after initComponents has built them. Without the group, both
		// could be checked at the same time.
		modeGroup.add(exportRadio);
		modeGroup.add(importRadio);
		// Export is the default. initComponents already checks that button, and this call also
		// sets the field and the focus.
		setMode(1);
	}
	private void initComponents()
	{
		modeGroup = new ButtonGroup();
		optionsPanel = new JPanel();
		exportRadio = new JRadioButton();
		importRadio = new JRadioButton();
		instructionLabel = new JLabel();
		internetButton = new JButton();
		// Draws a one-pixel line along the top edge only, in the look-and-feel's "window" colour.
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("window")));
		optionsPanel.setBorder(BorderFactory.createTitledBorder("Op\u00E7\u00F5es"));
		exportRadio.setSelected(true);
		exportRadio.setText("Exportar dados do banco origem");
		exportRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		exportRadio.setMargin(new Insets(0, 0, 0, 0));
		exportRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				exportRadioAction(event);
			}
		});

		importRadio.setText("Importar dados para o banco destino");
		importRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		importRadio.setMargin(new Insets(0, 0, 0, 0));
		importRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				importRadioAction(event);
			}
		});

		GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
		optionsPanel.setLayout(optionsPanelLayout);
		optionsPanelLayout.setHorizontalGroup(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(optionsPanelLayout.createSequentialGroup().addContainerGap().add(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(exportRadio).add(importRadio)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		optionsPanelLayout.setVerticalGroup(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(optionsPanelLayout.createSequentialGroup().add(exportRadio).addPreferredGap(LayoutStyle.RELATED).add(importRadio).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		instructionLabel.setText("Escolha uma das op\u00E7\u00F5es e clique em Avan\u00E7ar");
		internetButton.setMnemonic('I');
		internetButton.setText("Conex\u00E3o internet");
		internetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				internetButtonAction(event);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(instructionLabel).add(optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(internetButton)).addContainerGap(163, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(instructionLabel).addPreferredGap(LayoutStyle.RELATED).add(optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(internetButton).addContainerGap(97, Short.MAX_VALUE)));
	}
	private void importRadioAction(ActionEvent event)
	{
		setMode(2);
	}
	private void exportRadioAction(ActionEvent event)
	{
		setMode(1);
	}

	private void internetButtonAction(ActionEvent event)
	{
		ProxyConfigFrame proxyFrame = new ProxyConfigFrame();
		// x is the horizontal centre of the chooser window. The proxy frame moves left by half its
		// width and lines up with the chooser's top. Example: a chooser at x=100 with width 600
		// has its centre at 400, so a 300-wide frame goes to x=250.
		int x = ActionChooserWindow.instance.getX() + ActionChooserWindow.instance.getWidth() / 2;
		proxyFrame.setLocation(x - proxyFrame.getWidth() / 2, ActionChooserWindow.instance.getY());
		proxyFrame.setVisible(true);
		// The chooser is disabled after the proxy frame is shown, and this method does not enable
		// it again.
		ActionChooserWindow.instance.setEnabled(false);
	}
	private int mode;
	private ButtonGroup modeGroup;
	private JButton internetButton;
	private JLabel instructionLabel;
	private JPanel optionsPanel;
	private JRadioButton exportRadio;
	private JRadioButton importRadio;
}

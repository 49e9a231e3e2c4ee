/*
 * Panel of three check boxes for choosing the Honorários, Protocolo and Ponto modules. Its boolean
 * getters and setters read and write the boxes directly and keep no separate state. At start Ponto
 * is checked and the other two are not.
 */
package app.wizard;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ModulesPanel extends JPanel {

	/**
	 * Each getter reads the box at the moment it is called, so callers see the user's clicks
	 * without needing a listener.
	 */
	public boolean isHonorariosSelected()
	{
		return honorariosBox.isSelected();
	}

	public boolean isProtocoloSelected()
	{
		return protocoloBox.isSelected();
	}

	public boolean isPontoSelected()
	{
		return pontoBox.isSelected();
	}

	/**
	 * Setters change the box without firing its action listener, since setSelected sends no
	 * ActionEvent.
	 */
	public void setHonorariosSelected(boolean selected)
	{
		honorariosBox.setSelected(selected);
	}

	public void setProtocoloSelected(boolean selected)
	{
		protocoloBox.setSelected(selected);
	}

	public void setPontoSelected(boolean selected)
	{
		pontoBox.setSelected(selected);
	}

	public ModulesPanel() {
		initComponents();
	}
	private void initComponents()
	{
		modulesPanel = new JPanel();
		honorariosBox = new JCheckBox();
		protocoloBox = new JCheckBox();
		pontoBox = new JCheckBox();
		// Draws a one-pixel line along the top edge only, in the look-and-feel's "window" colour.
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("window")));
		modulesPanel.setBorder(BorderFactory.createTitledBorder("M\u00f3dulos"));
		honorariosBox.setText("Honor\u00E1rios");
		// A zero border and margin keep the boxes flush inside the titled group.
		honorariosBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		honorariosBox.setMargin(new Insets(0, 0, 0, 0));
		protocoloBox.setText("Protocolo");
		protocoloBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		protocoloBox.setMargin(new Insets(0, 0, 0, 0));
		// Ponto is the only box selected by default.
		pontoBox.setSelected(true);
		pontoBox.setText("Ponto");
		pontoBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		pontoBox.setMargin(new Insets(0, 0, 0, 0));
		pontoBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event)
			{
				pontoAction(event);
			}
		});

		GroupLayout modulesPanelLayout = new GroupLayout(modulesPanel);
		modulesPanel.setLayout(modulesPanelLayout);
		// A trailing gap of at least 289 pixels that can grow without limit keeps the boxes on the
		// left.
		modulesPanelLayout.setHorizontalGroup(modulesPanelLayout.createParallelGroup(GroupLayout.LEADING).add(modulesPanelLayout.createSequentialGroup().addContainerGap().add(modulesPanelLayout.createParallelGroup(GroupLayout.LEADING).add(honorariosBox).add(protocoloBox).add(pontoBox)).addContainerGap(289, Short.MAX_VALUE)));
		modulesPanelLayout.setVerticalGroup(modulesPanelLayout.createParallelGroup(GroupLayout.LEADING).add(modulesPanelLayout.createSequentialGroup().add(honorariosBox).addPreferredGap(LayoutStyle.RELATED).add(protocoloBox).addPreferredGap(LayoutStyle.RELATED).add(pontoBox).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// The titled group stretches to the panel's width. Vertically it keeps its preferred
		// height, with at least 194 pixels below it.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(modulesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(modulesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(194, Short.MAX_VALUE)));
	}
	private void pontoAction(ActionEvent event)
	{
	}
	private JPanel modulesPanel;
	private JCheckBox honorariosBox;
	private JCheckBox protocoloBox;
	private JCheckBox pontoBox;
}

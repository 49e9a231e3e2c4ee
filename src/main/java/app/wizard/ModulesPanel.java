package app.wizard;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;

public class ModulesPanel extends JPanel {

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
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("window")));
		modulesPanel.setBorder(BorderFactory.createTitledBorder("M\u00f3dulos"));
		honorariosBox.setText("Honor\u00E1rios");
		honorariosBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		honorariosBox.setMargin(new Insets(0, 0, 0, 0));
		protocoloBox.setText("Protocolo");
		protocoloBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		protocoloBox.setMargin(new Insets(0, 0, 0, 0));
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
		modulesPanelLayout.setHorizontalGroup(modulesPanelLayout.createParallelGroup(1).add(modulesPanelLayout.createSequentialGroup().addContainerGap().add(modulesPanelLayout.createParallelGroup(1).add(honorariosBox).add(protocoloBox).add(pontoBox)).addContainerGap(289, 32767)));
		modulesPanelLayout.setVerticalGroup(modulesPanelLayout.createParallelGroup(1).add(modulesPanelLayout.createSequentialGroup().add(honorariosBox).addPreferredGap(0).add(protocoloBox).addPreferredGap(0).add(pontoBox).addContainerGap(-1, 32767)));
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(modulesPanel, -1, -1, 32767).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(modulesPanel, -2, -1, -2).addContainerGap(194, 32767)));
	}
	private void pontoAction(ActionEvent event)
	{
	}
	private JPanel modulesPanel;
	private JCheckBox honorariosBox;
	private JCheckBox protocoloBox;
	private JCheckBox pontoBox;
}

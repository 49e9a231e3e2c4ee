/*
 * Small frame that reads a numeric company code and asks the attached CompanyPanel to select it.
 * The button and the Enter key both call searchCompany, which parses the text and passes it to
 * selectByCode. It shows a message for status -1 or -2 and then clears the field. When the frame
 * is closed, the shared CompanySelectionFrame instance is enabled again and given focus.
 * setCompanyPanel must be called before a valid code is searched, because the panel field starts
 * out null.
 */
package app.wizard;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import dominio.licenca.ExportImportSupportResources;

public class CompanySearchFrame extends JFrame implements ExportImportSupportResources {

	CompanyPanel companyPanel;

	public CompanySearchFrame() 
	{
		initComponents();
		// The icon is loaded by a relative file name, so it is looked up from the process's
		// working directory.
		setIconImage(this.getToolkit().getImage("PrileRen.gif"));
	}

	private void initComponents()
	{
		codeField = new JTextField();
		searchButton = new JButton();
		instructionLabel = new JLabel();
		// DISPOSE_ON_CLOSE is what makes windowClosed fire. A frame that was only hidden would not
		// trigger it, so the selection frame would stay disabled.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("Pesquisar empresa");
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent event) {
				windowClosedAction(event);
			}
		});
		codeField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				codeFieldKeyPressed(event);
			}
		});

		searchButton.setText("Selecionar");
		searchButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event)
			{
				searchButtonAction(event);
			}
		});

		instructionLabel.setText("Digite o c\u00F3digo da empresa");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addComponent(codeField, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(searchButton))
										.addComponent(instructionLabel))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(21, 21, 21)
						.addComponent(instructionLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(searchButton))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		pack();
	}

	private void searchButtonAction(ActionEvent event)
	{
		searchCompany();
	}

	private void codeFieldKeyPressed(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.VK_ENTER)
			searchCompany();
	}

	private void windowClosedAction(WindowEvent event)
	{
		// Needs the static CompanySelectionFrame.instance to be set. It is enabled again whether
		// or not a company was selected.
		CompanySelectionFrame.instance.setEnabled(true);
		CompanySelectionFrame.instance.requestFocus();
	}

	public static void main(String args[])
	{
		EventQueue.invokeLater(new Runnable() {

			public void run()
			{
				(new CompanySearchFrame()).setVisible(true);
			}
		});
	}

	/**
	 * Returns -1 only when the text is not an integer, and in that case the text stays in the
	 * field. Every other outcome, including a code that is not found, clears the field and returns
	 * 1. Example: "12a" shows the invalid-code message and returns -1.
	 */
	public int searchCompany()
	{
		int result = 0;
		int code;
		try
		{
			code = Integer.parseInt(codeField.getText());
		}
		catch(NumberFormatException ex)
		{
			JOptionPane.showMessageDialog(null, "C\u00F3digo inv\u00E1lido.");
			return -1;
		}
		// Any status other than -1 or -2 counts as success and shows no message.
		int status = companyPanel.selectByCode(code);
		if(status == -1) 
			JOptionPane.showMessageDialog(null, "Empresa n\u00E3o encontrada."); 
		else if(status == -2) 
			JOptionPane.showMessageDialog(null, "C\u00F3digo inv\u00E1lido."); 
		// Clearing the field and putting focus back lets the user type the next code straight
		// away.
		codeField.setText("");
		codeField.requestFocusInWindow();
		return 1;
	}
	public void setCompanyPanel(CompanyPanel companyPanel )
	{
		this.companyPanel = companyPanel;
	}
	public CompanyPanel getCompanyPanel()
	{
		return companyPanel;
	}
	private JButton searchButton;
	private JLabel instructionLabel;
	private JTextField codeField;

}

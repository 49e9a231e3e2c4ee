/*
 * Wizard step that collects two serial numbers and a key, checks them with SerialChecker and moves
 * on to the next page. The constructor fills the fields from AppState, and goNext writes the
 * validated values back to AppState and to the session key. An unlicensed session outside launch
 * mode 3 must pass serial validation. In launch mode 3, an unlicensed import must pass the
 * exclusive-use check instead. Mode 1 goes on to ModuleExclusionFrame and any other mode to
 * TableConfigWindow, and in launch mode 3 that page runs without being shown.
 */
package app.wizard;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jdesktop.layout.GroupLayout;

import dominio.licenca.AppPaths;
import dominio.licenca.SerialChecker;

public class SerialKeyFrame extends MainFrame {
	
	public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new SerialKeyFrame().setVisible(true);
            }
        });
    }

	public SerialKeyFrame()
	{
		initComponents();

		keyPanel = new SerialDataPanel();

		wizardPanel.setCallbacks(this.getCallbacks());
		wizardPanel.addPanel(keyPanel);
		wizardPanel.setMainMessage("Chave de seguran\u00E7a");
		wizardPanel.setAuxMessage("Informe os n\u00FAmeros de s\u00E9rie e a chave");

		// The origin serial is filled from the target path, the destination serial from the source
		// path and the key from the output path. goNext writes them back using the same mapping.
		keyPanel.setOriginSerial(AppState.instance.getTargetPath());
		keyPanel.setDestinationSerial(AppState.instance.getSourcePath());
		keyPanel.setKey(AppState.instance.getOutputPath());
	}

	private void initComponents()
	{
		wizardPanel = new WizardPanel();
		// 0 is DO_NOTHING_ON_CLOSE, so the title-bar close does nothing, and disposal comes from
		// code such as goBack or goNext.
		setDefaultCloseOperation(0);
		setResizable(false);
		addWindowListener(new WindowAdapter() {

			public void windowOpened(WindowEvent event)
			{
				windowOpenedAction(event);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Alignment 1 is LEADING, and -2, -1, -2 are PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE,
		// so the frame takes the wizard panel's preferred size.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(wizardPanel, -2, -1, -2));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(wizardPanel, -2, -1, -2));
		pack();
	}

	private void windowOpenedAction(WindowEvent event)
	{
	}

	/**
	 * Trims the three fields and keeps them in this frame's properties, so goNext stores the same
	 * trimmed values. The check is made for AppState's current mode.
	 */
	private boolean validateSerials()
	{
		SerialChecker checker = new SerialChecker();
		checker.setSession(AppState.instance.getSession());
		setSerial1(keyPanel.getOriginSerial().trim());
		setSerial2(keyPanel.getDestinationSerial().trim());
		setChave(keyPanel.getKey().trim());
		checker.setSerial1(getSerial1());
		checker.setSerial2(getSerial2());
		checker.setChave(getChave());
		return checker.validate(AppState.instance.getMode());
	}

	private boolean checkExclusiveUse()
	{
		SerialChecker checker = new SerialChecker();
		checker.setSession(AppState.instance.getSession());
		return checker.checkExclusiveUse();
	}

	@Override
	public int goBack()
	{
		// The previous step takes over this frame's bounds, so the wizard stays in the same place
		// on screen.
		OdbcConnectionFrame previousFrame = new OdbcConnectionFrame();
		previousFrame.setBounds(getBounds());
		previousFrame.setVisible(true);
		dispose();
		return 1;
	}

	@Override
	public int goNext()
	{
		int result = 0;
		// Licensed sessions skip both the serial check and the exclusive-use check.
		if(!(AppPaths.AppSession.isLicensed()) )
			if(AppPaths.AppSession.getLaunchMode() != 3)
			{
				if(!validateSerials())
				{
					// Message type 2 is WARNING_MESSAGE. The frame stays open and -1 is returned.
					JOptionPane.showMessageDialog(null, "N\u00FAmeros de s\u00E9rie ou chave inv\u00E1lida", "Aten\u00E7\u00E3o", 2);
					return -1;
				}
				AppState.instance.setTargetPath(getSerial1());
				AppState.instance.setSourcePath(getSerial2());
				AppState.instance.setOutputPath(getChave());
				AppPaths.AppSession.setKey(getChave());
			} else
			if(AppState.instance.getMode() == 2 && !checkExclusiveUse())
			{
				JOptionPane.showMessageDialog(null, "Somente \u00E9 permitido importar para bancos de USO EXCLUSIVO, exceto demonstra\u00E7\u00E3o.", "Aten\u00E7\u00E3o", 2);
				return -1;
			}
		if(AppState.instance.getMode() == 1)
			currentPage = new ModuleExclusionFrame();
		else
			currentPage = new TableConfigWindow();
		currentPage.setBounds(getBounds());
		// In launch mode 3 the next page is never shown. An import waits one second and then runs
		// the table window's runAndFinish, while an export counts as result 1. A result of 1
		// advances that page, and any other result disposes it.
		if(AppPaths.AppSession.getLaunchMode() == 3)
		{
			currentPage.setVisible(false);
			if(AppState.instance.getMode() == 2)
			{
				try
				{
					Thread.sleep(1000L);
				}
				catch(InterruptedException ex)
				{
					Logger.getLogger(SerialKeyFrame.class.getName()).log(Level.SEVERE, null, ex);
				}
				if(currentPage instanceof TableConfigWindow)
					result = ((TableConfigWindow)currentPage).runAndFinish();
			} else
			{
				result = 1;
			}
			if(result == 1) 
				currentPage.goNext(); 
			else 
				currentPage.dispose(); 
		} else 
			currentPage.setVisible(true);
		// Once the next page exists, this frame is disposed on every path, and the method returns
		// 1.
		dispose();
		return 1;
	}
	public SerialDataPanel keyPanel;
	private MainFrame currentPage;
	private String serial1;
	private String serial2;
	private String chave;
	private WizardPanel wizardPanel;
	public String getSerial1(){
		return serial1;
	}
	public void setSerial1(String serial1){
		this.serial1 = serial1;
	}
	public String getSerial2(){
		return serial2;
	}
	public void setSerial2(String serial2){
		this.serial2 = serial2;
	}
	public String getChave(){
		return chave;
	}
	public void setChave(String chave){
		this.chave = chave;
	}
}

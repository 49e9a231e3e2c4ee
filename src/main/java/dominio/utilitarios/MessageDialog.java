/*
 * Shows a titled message with an OK button. Constructing it centres it on the screen and makes it
 * visible at once, so with modal true the constructor returns only after OK disposes it. The
 * window close button does nothing, which leaves OK as the way to close it. Each time the dialog
 * gains window focus, it sets the parent frame's extended state to NORMAL, restoring a minimized
 * or maximized parent.
 */
package dominio.utilitarios;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MessageDialog extends JDialog
{
	/**
	 * Read on every window-focus gain, so it must be non-null.
	 */
	private Frame parentFrame;
	private JButton okButton;
	private JLabel messageLabel;

	public MessageDialog(String title, String message, Frame parentFrame, boolean modal)
	{
		super(parentFrame, modal);
		initComponents();
		// Assigned before setVisible below, so the first focus event already finds it set.
		this.parentFrame = parentFrame;
		// A null argument centres the dialog on the screen rather than over the parent.
		setLocationRelativeTo(null);
		setTitle(title);
		messageLabel.setText(message);
		setVisible(true);
	}

	private void initComponents()
	{
		messageLabel = new JLabel();
		okButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				onFocusGained(e);
			}
		});
		addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				onWindowGainedFocus(e);
			}
			@Override
			public void windowLostFocus(WindowEvent e) {}
		});

		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// Placeholder that the constructor replaces with the message.
		messageLabel.setText("jLabel1");

		// Alt+O presses the button.
		okButton.setMnemonic('O');
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onOkClicked(e);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The button sits 122 pixels from the left at 71 wide, under a label of preferred width
		// 294 that starts at the container gap; the centred message therefore lies roughly above
		// the button.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(messageLabel, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE))
					.add(layout.createSequentialGroup()
						.add(122, 122, 122)
						.add(okButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);

		// 30 pixels above the message, then a gap of at least 21 that takes any extra height
		// before the button.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(30, 30, 30)
				.add(messageLabel)
				.addPreferredGap(LayoutStyle.RELATED, 21, Short.MAX_VALUE)
				.add(okButton)
				.addContainerGap())
		);

		pack();
	}

	private void onWindowGainedFocus(WindowEvent e)
	{
		parentFrame.setExtendedState(Frame.NORMAL);
	}

	private void onFocusGained(FocusEvent e)
	{
	}

	private void onOkClicked(ActionEvent e)
	{
		// Disposing is the only way this dialog closes, and with a modal dialog it also lets the
		// blocked constructor return.
		dispose();
	}
	
    public static void launchDialog(String[] args) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
            }
        });
    }
}

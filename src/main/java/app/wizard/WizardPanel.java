/*
 * Wizard body with a header, a central content area between two 25-pixel side strips, and a
 * footer. The header shows a bold main message, a secondary message and an icon. The footer holds
 * a greyed company label, a separator and back, next and cancel buttons. Pages go into the content
 * area through addPanel, and the setters change the header text and the buttons' visibility,
 * caption, mnemonic and enabled state. Each button click goes to the WizardCallbacks in the
 * callbacks field, and the integer results are ignored here, so setCallbacks must be called before
 * the user can press any button.
 */
package app.wizard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import dominio.licenca.ExportImportSupportResources;
import dominio.telas.BasePanel;

public class WizardPanel extends BasePanel implements ExportImportSupportResources {

	/**
	 * Receives every button click; it is null until setCallbacks is called, and the click handlers
	 * do not check for null.
	 */
	private WizardCallbacks		callbacks;

	public WizardPanel() {
		initComponents();
		// The icon is set after initComponents because iconLabel exists only once that method has
		// run; its image comes from the byte constant supplied by the implemented resources
		// interface.
		iconLabel.setIcon(new ImageIcon(SUPPORT_ICON_PNG_BYTES));
	}

	public WizardCallbacks getCallbacks() {
		return callbacks;
	}

	public void setCallbacks(WizardCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * The page is sized to contentPanel's current width and height, so calling this before
	 * contentPanel has been laid out gives the page zero size. Earlier pages are not removed, and
	 * the method always returns 1.
	 */
	public int addPanel(JPanel panel) {

		contentPanel.add(panel);
		panel.setBounds(0, 0, contentPanel.getWidth(), contentPanel.getHeight());

		return 1;
	}

	public void setMainMessage(String message) {
		mainMessageLabel.setText(message);
	}

	public void setAuxMessage(String message) {
		auxMessageLabel.setText(message);
	}

	public void setBackVisible(boolean visible) {
		backButton.setVisible(visible);
	}

	public void setNextVisible(boolean visible) {
		nextButton.setVisible(visible);
	}

	public void setCancelVisible(boolean visible) {
		cancelButton.setVisible(visible);
	}

	public void setNextText(String text) {
		nextButton.setText(text);
	}

	/**
	 * Only the first character is used; an empty string makes charAt throw
	 * StringIndexOutOfBoundsException.
	 */
	public void setNextMnemonic(String mnemonic) {
		nextButton.setMnemonic(mnemonic.charAt(0));
	}

	public void setCancelEnabled(boolean enabled) {
		cancelButton.setEnabled(enabled);
	}

	private void initComponents() {

		headerPanel = new JPanel();
		messagePanel = new JPanel();
		mainMessageLabel = new JLabel();
		auxMessageLabel = new JLabel();
		logoPanel = new JPanel();
		iconLabel = new JLabel();
		contentPanel = new JPanel();
		footerPanel = new JPanel();
		backButton = new JButton();
		nextButton = new JButton();
		separator = new JSeparator();
		cancelButton = new JButton();
		companyPanel = new JPanel();
		companyLabel = new JLabel();
		leftSidePanel = new JPanel();
		rightSidePanel = new JPanel();

		// The header is painted in the look-and-feel "window" colour with a bottom line in the
		// disabled-button colour. Its preferred height of 50 is overridden by the fixed 60-pixel
		// height the outer layout gives it.
		headerPanel.setBackground(UIManager.getDefaults().getColor("window"));
		headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getDefaults().getColor(
				"Button.disabledForeground")));
		headerPanel.setPreferredSize(new Dimension(482, 50));

		messagePanel.setBackground(UIManager.getDefaults().getColor("window"));

		mainMessageLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		mainMessageLabel.setText("Wizard Mensagem Principal");

		auxMessageLabel.setText("Mensagem auxiliar");

		GroupLayout messagePanelLayout = new GroupLayout(messagePanel);
		messagePanel.setLayout(messagePanelLayout);
		// The main message starts 31 pixels in at a fixed 274-pixel width, and the auxiliary
		// message starts 41 pixels in. Because the parallel group is not resizable, its width is
		// the larger of the two rows' preferred widths, at least 31 + 274 = 305, and the auxiliary
		// label stretches to fill it. A right gap of at least 25 follows.
		messagePanelLayout
				.setHorizontalGroup(messagePanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								messagePanelLayout
										.createSequentialGroup()
										.add(
												messagePanelLayout
														.createParallelGroup(GroupLayout.TRAILING, false)
														.add(
																GroupLayout.LEADING,
																messagePanelLayout
																		.createSequentialGroup()
																		.add(41, 41, 41)
																		.add(auxMessageLabel,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE))
														.add(
																GroupLayout.LEADING,
																messagePanelLayout
																		.createSequentialGroup()
																		.add(31, 31, 31)
																		.add(mainMessageLabel,
																				GroupLayout.PREFERRED_SIZE,
																				274,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap(25, Short.MAX_VALUE)));
		// Vertically the main message sits under a container gap, followed by 2 pixels, a
		// 14-pixel-high auxiliary line and a bottom gap of at least 18.
		messagePanelLayout.setVerticalGroup(messagePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				messagePanelLayout.createSequentialGroup().addContainerGap().add(mainMessageLabel).add(2, 2, 2).add(
						auxMessageLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE).addContainerGap(
						18, Short.MAX_VALUE)));

		logoPanel.setBackground(UIManager.getDefaults().getColor("window"));

		GroupLayout logoPanelLayout = new GroupLayout(logoPanel);
		logoPanel.setLayout(logoPanelLayout);
		// The icon label prefers 132 by 37 pixels inside container gaps and grows with the logo
		// panel.
		logoPanelLayout.setHorizontalGroup(logoPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				logoPanelLayout.createSequentialGroup().addContainerGap().add(iconLabel,
						GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE).addContainerGap()));
		logoPanelLayout.setVerticalGroup(logoPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				logoPanelLayout.createSequentialGroup().addContainerGap().add(iconLabel,
						GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE).addContainerGap()));

		GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
		headerPanel.setLayout(headerPanelLayout);
		// The message and logo panels sit side by side at preferred width with no gap, and both
		// stretch to the header's full height.
		headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				headerPanelLayout.createSequentialGroup().add(messagePanel, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(0, 0, 0).add(logoPanel,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				messagePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(logoPanel,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		// The content area's own layout holds only an empty gap preferring 432 by 231 pixels,
		// which gives the outer layout a size for it; pages arrive through addPanel.
		contentPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor(
				"window")));
		contentPanel.setPreferredSize(new Dimension(100, 100));

		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(0,
				432, Short.MAX_VALUE));
		contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(0,
				231, Short.MAX_VALUE));

		backButton.setMnemonic('V');
		backButton.setText("< Voltar");
		backButton.setPreferredSize(new Dimension(77, 23));
		backButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				onBack(evt);
			}
		});

		nextButton.setMnemonic('A');
		nextButton.setText("Avan\u00e7ar >");
		// Margins of 10 pixels left and right replace the look-and-feel defaults inside the
		// 77-pixel width the footer gives this button.
		nextButton.setMargin(new Insets(2, 10, 2, 10));
		nextButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				onNext(evt);
			}
		});

		cancelButton.setMnemonic('C');
		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});

		// The company panel uses absolute positioning, so the label keeps fixed bounds of 110 by
		// 20 at x 10 whatever the font.
		companyPanel.setLayout(null);

		companyLabel.setText("Exemplo Software S.A.");
		companyLabel.setEnabled(false);
		companyPanel.add(companyLabel);
		companyLabel.setBounds(10, 0, 110, 20);

		GroupLayout footerPanelLayout = new GroupLayout(footerPanel);
		footerPanel.setLayout(footerPanelLayout);
		// The footer row is the 124-pixel company panel followed by a column. The column holds the
		// separator, which starts 2 pixels after the company panel and prefers 356. Right-aligned
		// below it are a 105-pixel gap and then the three 77-pixel buttons, separated by related
		// gaps.
		footerPanelLayout.setHorizontalGroup(footerPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
						footerPanelLayout
								.createSequentialGroup()
								.add(companyPanel, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
								.add(
										footerPanelLayout
												.createParallelGroup(GroupLayout.LEADING)
												.add(
														footerPanelLayout.createSequentialGroup().add(2, 2, 2).add(
																separator, GroupLayout.DEFAULT_SIZE, 356,
																Short.MAX_VALUE))
												.add(
														GroupLayout.TRAILING,
														footerPanelLayout
																.createSequentialGroup()
																.add(105, 105, 105)
																.add(backButton, GroupLayout.PREFERRED_SIZE, 77,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.RELATED)
																.add(nextButton, GroupLayout.PREFERRED_SIZE, 77,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.RELATED)
																.add(cancelButton, GroupLayout.PREFERRED_SIZE, 77,
																		GroupLayout.PREFERRED_SIZE)
																.addContainerGap()))));
		// Vertically the separator sits 11 pixels down at 10 pixels high beside the company panel,
		// which prefers 22. Then come an 8-pixel gap, the buttons aligned on their text baseline,
		// and a bottom gap.
		footerPanelLayout
				.setVerticalGroup(footerPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								GroupLayout.TRAILING,
								footerPanelLayout
										.createSequentialGroup()
										.add(
												footerPanelLayout
														.createParallelGroup(GroupLayout.LEADING)
														.add(
																footerPanelLayout
																		.createSequentialGroup()
																		.add(11, 11, 11)
																		.add(separator,
																				GroupLayout.PREFERRED_SIZE, 10,
																				GroupLayout.PREFERRED_SIZE))
														.add(GroupLayout.TRAILING, companyPanel,
																GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE))
										.add(8, 8, 8)
										.add(
												footerPanelLayout
														.createParallelGroup(GroupLayout.BASELINE)
														.add(cancelButton)
														.add(nextButton)
														.add(backButton, GroupLayout.PREFERRED_SIZE, 23,
																GroupLayout.PREFERRED_SIZE)).addContainerGap()));

		// Each side strip prefers 25 pixels and is held at that width by the outer layout, so only
		// the content area takes horizontal resizing.
		leftSidePanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor(
				"window")));
		leftSidePanel.setPreferredSize(new Dimension(25, 100));

		GroupLayout leftSidePanelLayout = new GroupLayout(leftSidePanel);
		leftSidePanel.setLayout(leftSidePanelLayout);
		leftSidePanelLayout.setHorizontalGroup(leftSidePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				0, 25, Short.MAX_VALUE));
		leftSidePanelLayout.setVerticalGroup(leftSidePanelLayout.createParallelGroup(GroupLayout.LEADING).add(0,
				231, Short.MAX_VALUE));

		rightSidePanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor(
				"window")));
		rightSidePanel.setPreferredSize(new Dimension(25, 100));

		GroupLayout rightSidePanelLayout = new GroupLayout(rightSidePanel);
		rightSidePanel.setLayout(rightSidePanelLayout);
		rightSidePanelLayout.setHorizontalGroup(rightSidePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				0, 25, Short.MAX_VALUE));
		rightSidePanelLayout.setVerticalGroup(rightSidePanelLayout.createParallelGroup(GroupLayout.LEADING).add(0,
				231, Short.MAX_VALUE));

		GroupLayout panelLayout = new GroupLayout(this);
		setLayout(panelLayout);
		// Header and footer each take their preferred width in parallel with the content row. That
		// row is 25 + 432 + 25 = 482 pixels at preferred size, matching the header's preferred
		// width of 482.
		panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
				headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(
				footerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(
				panelLayout
						.createSequentialGroup()
						.add(leftSidePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.add(0, 0, 0)
						.add(contentPanel, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
						.add(0, 0, 0)
						.add(rightSidePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)));
		// Vertically the header is fixed at 60 pixels, the content row prefers 232, and the footer
		// follows with no gaps between them; both the content row and the footer can grow.
		panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.LEADING).add(
				panelLayout
						.createSequentialGroup()
						.add(headerPanel, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.add(0, 0, 0)
						.add(
								panelLayout
										.createParallelGroup(GroupLayout.LEADING)
										.add(contentPanel, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
										.add(leftSidePanel, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
										.add(rightSidePanel, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE))
						.add(0, 0, 0)
						.add(footerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	/**
	 * Callback results are discarded, so a cancel that returns either 0 or 1 leaves this panel
	 * unchanged.
	 */
	private void onCancel(ActionEvent evt) {
		getCallbacks().cancel();
	}

	private void onNext(ActionEvent evt) {
		getCallbacks().next();
	}

	private void onBack(ActionEvent evt) {
		getCallbacks().back();
	}

	private JButton		backButton;
	private JButton		nextButton;
	private JButton		cancelButton;
	private JLabel		companyLabel;
	private JLabel		iconLabel;
	private JLabel		mainMessageLabel;
	private JLabel		auxMessageLabel;
	private JPanel		leftSidePanel;
	private JPanel		rightSidePanel;
	private JPanel		companyPanel;
	private JPanel		messagePanel;
	private JPanel		headerPanel;
	private JPanel		contentPanel;
	private JPanel		logoPanel;
	private JPanel		footerPanel;
	private JSeparator	separator;
}

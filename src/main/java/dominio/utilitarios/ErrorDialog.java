/*
 * Shows an error as a fixed-size dialog. A bold headline and a borderless, wrapped summary sit at
 * the top, a monospaced, scrollable details area sits below, and an OK button sits at the bottom
 * right. Callers build it, fill the three texts through the setters and then show it; until set,
 * the texts keep their placeholder captions. When the parent is a HostFrame, as toVisibleFrame
 * returns for a hidden parent, hiding the dialog also disposes that frame. With any other parent,
 * OK disposes the dialog itself.
 */
package dominio.utilitarios;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import dominio.janelas.BaseDialog;

public class ErrorDialog extends BaseDialog {
	private JButton okButton;
	private JLabel detailsTitleLabel;
	private JLabel headlineLabel;
	private JPanel headerPanel;
	private JPanel detailsPanel;
	private JScrollPane detailsScroll;
	private JScrollPane summaryScroll;
	private JTextArea detailsArea;
	private JTextArea summaryArea;

	/** Creates new form ErrorDialog */
	public ErrorDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	public void setHeadline(String headline) {
		headlineLabel.setText(headline);
	}

	public void setSummary(String summary) {
		summaryArea.setText(summary);
	}

	public void setDetails(String stackTrace) {
		detailsArea.setText(stackTrace);
		// Moves the caret back to the start so the scroll pane shows the first line of a long
		// stack trace rather than its end.
		detailsArea.setCaretPosition(0);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		headerPanel = new JPanel();
		summaryScroll = new JScrollPane();
		summaryArea = new JTextArea();
		headlineLabel = new JLabel();
		detailsPanel = new JPanel();
		detailsScroll = new JScrollPane();
		detailsArea = new JTextArea();
		detailsTitleLabel = new JLabel();
		okButton = new JButton();

		//======== this ========
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Sets modality to true after the constructor has already passed the caller's modal flag
		// to the superclass.
		setModal(true);
		// Not resizable, so the size that pack computes at the end of this method is the size
		// shown.
		setResizable(false);
		Container contentPane = getContentPane();

		//======== headerPanel ========
		{

			//======== summaryScroll ========
			{
				// With no border, no scrollbars and the button background colour, the summary
				// reads like a label; text beyond the fixed 36-pixel height set below cannot be
				// scrolled into view.
				summaryScroll.setBorder(null);
				summaryScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				summaryScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

				//---- summaryArea ----
				summaryArea.setBackground(UIManager.getDefaults().getColor("Button.background"));
				summaryArea.setColumns(20);
				summaryArea.setEditable(false);
				summaryArea.setFont(new Font("Tahoma", Font.PLAIN, 11));
				// Only line wrap is on here, so the summary breaks at any character, while the
				// details area also breaks between words.
				summaryArea.setLineWrap(true);
				summaryArea.setRows(5);
				summaryArea.setBorder(null);
				summaryScroll.setViewportView(summaryArea);
			}

			//---- headlineLabel ----
			headlineLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
			// Placeholder shown until setHeadline replaces it.
			headlineLabel.setText("Mensagem principal");

			GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
			headerPanel.setLayout(headerPanelLayout);
			// The summary is indented 10 pixels under the headline, and 10 plus its 556 equals the
			// headline's 566, so both start with the same right edge.
			headerPanelLayout.setHorizontalGroup(
					headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(headerPanelLayout.createSequentialGroup()
						.addContainerGap()
						.add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
							.add(headerPanelLayout.createSequentialGroup()
								.add(10, 10, 10)
								.add(summaryScroll, GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE)
							)
							.add(GroupLayout.TRAILING, headlineLabel, GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE)
						)
					.addContainerGap())
			);
			// Headline, a 5-pixel gap, then the summary at exactly 36 pixels, because its minimum,
			// preferred and maximum are all 36.
			headerPanelLayout.setVerticalGroup(
					headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
						.addContainerGap()
						.add(headlineLabel)
						.add(5, 5, 5)
						.add(summaryScroll, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
			);
		}

		//======== detailsPanel ========
		{

			//======== detailsScroll ========
			{

				//---- detailsArea ----
				detailsArea.setColumns(20);
				detailsArea.setEditable(false);
				detailsArea.setFont(new Font("Courier New", Font.PLAIN, 12));
				detailsArea.setLineWrap(true);
				detailsArea.setRows(5);
				// A tab advances three columns, keeping indented trace lines narrow.
				detailsArea.setTabSize(3);
				// Together with line wrap, long lines break between words, so only vertical
				// scrolling is ever needed.
				detailsArea.setWrapStyleWord(true);
				detailsScroll.setViewportView(detailsArea);
			}

			//---- detailsTitleLabel ----
			detailsTitleLabel.setText("Detalhes");

			GroupLayout detailsPanelLayout = new GroupLayout(detailsPanel);
			detailsPanel.setLayout(detailsPanelLayout);
			detailsPanelLayout.setHorizontalGroup(
					detailsPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(detailsPanelLayout.createSequentialGroup()
						.addContainerGap()
						.add(detailsPanelLayout.createParallelGroup(GroupLayout.LEADING)
							.add(detailsScroll, GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE)
							.add(detailsTitleLabel)
						)
					.addContainerGap())
			);
			// No container gap above the title; the header's bottom container gap already
			// separates the panels. The details scroll starts at 205 pixels tall and takes any
			// extra height.
			detailsPanelLayout.setVerticalGroup(
					detailsPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(detailsPanelLayout.createSequentialGroup()
						.add(detailsTitleLabel)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(detailsScroll, GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
					.addContainerGap())
			);
		}

		//---- okButton ----
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onOkClicked(e);
			}
		});

		GroupLayout contentPaneLayout = new GroupLayout(contentPane);
		contentPane.setLayout(contentPaneLayout);
		// The OK button keeps its 79-pixel width and is pushed to the right edge by a leading gap
		// of at least 497 pixels that grows with the width.
		contentPaneLayout.setHorizontalGroup(
				contentPaneLayout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(detailsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(GroupLayout.TRAILING, contentPaneLayout.createSequentialGroup()
					.addContainerGap(497, Short.MAX_VALUE)
					.add(okButton, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		// The header keeps its preferred height, and the details panel follows with no gap and
		// absorbs any spare height.
		contentPaneLayout.setVerticalGroup(
				contentPaneLayout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, contentPaneLayout.createSequentialGroup()
					.add(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(0, 0, 0)
					.add(detailsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(okButton)
					.addContainerGap())
		);
		// Must follow every layout call, since it sizes the dialog from the preferred sizes those
		// layouts report.
		pack();
	}

	/**
	 * With a HostFrame parent, hiding runs the setVisible override below, which disposes that
	 * frame. Otherwise the dialog disposes itself.
	 */
	private void onOkClicked(ActionEvent e) {
		if (getParent() instanceof HostFrame) {
			setVisible(false);
		} else {
			dispose();
		}
	}

	/**
	 * Runs on the event thread under a throwaway frame. Because the dialog is modal, setVisible
	 * blocks until it closes, and only then is the frame disposed.
	 */
	public static void showDialog(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				JFrame frame = new JFrame();
				new ErrorDialog(frame, true).setVisible(true);
				frame.dispose();
			}
		});
	}

	/**
	 * Returns parent itself when it is showing. For a hidden parent, it returns a new HostFrame
	 * carrying that parent's title and icon image. parent must be non-null.
	 */
	public static Frame toVisibleFrame(Frame parent) {
		Frame result = null;

		if (!parent.isVisible()) {
			result = new HostFrame(parent.getTitle(), parent.getIconImage());
		} else {
			result = parent;
		}

		return result;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// After hiding, a HostFrame parent is disposed as well, so a frame made by toVisibleFrame
		// goes away together with the dialog.
		if (!visible) {
			if (getParent() instanceof HostFrame) {
				((HostFrame)getParent()).dispose();
			}
		}
	}
}

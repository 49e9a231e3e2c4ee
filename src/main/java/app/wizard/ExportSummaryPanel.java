/*
 * Summary page for the export step: two instruction labels, a read-only text area that collects
 * messages, and a Details button. Callers replace the label texts and add messages, each shown as
 * a heading followed by tab-indented detail lines.
 */
package app.wizard;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import dominio.telas.BasePanel;

public class ExportSummaryPanel extends BasePanel {
	private JButton detailsButton;
	private JLabel summaryLabel;
	private JScrollPane scrollPane;
	private JTextArea summaryArea;
	private JLabel secondLineLabel;

	public ExportSummaryPanel() {
		buildLayout();
	}

	private void buildLayout() {
		summaryLabel = new JLabel();
		secondLineLabel = new JLabel();
		scrollPane = new JScrollPane();
		summaryArea = new JTextArea();
		detailsButton = new JButton();

		// Draws only a top line, in the window color.
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("window")));

		summaryLabel.setText("Clique em Exportar para iniciar a exportação, ou clique em Voltar se você");

		secondLineLabel.setText("deseja rever ou verificar suas opções");

		summaryArea.setBackground(UIManager.getDefaults().getColor("Button.background"));
		summaryArea.setColumns(20);
		summaryArea.setEditable(false);
		summaryArea.setFont(new Font("Tahoma", Font.PLAIN, 11));
		summaryArea.setRows(5);
		// Detail lines start with a tab, so this value sets their indent.
		summaryArea.setTabSize(3);
		scrollPane.setViewportView(summaryArea);

		detailsButton.setMnemonic('D');
		detailsButton.setText("Detalhes");
		detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDetailsClicked(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
				.add(summaryLabel, 0, 377, Short.MAX_VALUE)
				.add(secondLineLabel)
				.add(scrollPane, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
				.add(GroupLayout.TRAILING, detailsButton))
				.addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(summaryLabel)
				.add(2, 2, 2)
				.add(secondLineLabel)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(scrollPane, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.UNRELATED)
				.add(detailsButton)
				.addContainerGap(25, Short.MAX_VALUE)));
	}

	/**
	 * Opens the about dialog and disables the wizard window; ExportImportWizard.instance must
	 * already be set.
	 */
	private void onDetailsClicked(ActionEvent evt) {
		new AboutDialog().setVisible(true);
		ExportImportWizard.instance.setEnabled(false);
	}

	public void setSummary(String s) {
		summaryLabel.setText(s);
	}
	
	public void setSecondLine(String s) {
		secondLineLabel.setText(s);
	}
	

	/**
	 * p must lie between 0 and the text length; JTextArea rejects other positions with an
	 * IllegalArgumentException.
	 */
	public void setCaretPosition(int p) {
		 summaryArea.setCaretPosition(p);
	}
	
	/**
	 * Prefixes each entry with a space and, unless the area is empty, a separator: one newline for
	 * single-line entries, a blank line otherwise. Example: appendMessage with A and b on an empty
	 * area yields space A, newline, space, tab, b; the next message starts after a blank line.
	 */
	private void appendText(String a, boolean singleLine) {
		String s = "";
		if(!summaryArea.getText().equalsIgnoreCase("")) {
			if(!singleLine)
				s += "\n\n";
			else
				s += "\n";
		}
		s += " " + a;
		summaryArea.append(s);
	}
	
	public void appendMessage(String text, String detail) {
		String[] s = {detail};
		appendMessages(text, s);
	}
	
	/**
	 * A null details array appends only the heading.
	 */
	public void appendMessages(String text, String[] details) {
		appendText(text, false);
		
		if(details != null) {
			for(int i = 0; i < details.length; i++) {
				String s = details[i];
				appendText("\t" + s, true);
			}
		}
	}
}

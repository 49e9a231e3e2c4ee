/*
 * Shows a status label above a progress bar and serves as the only page of ConfigWindow. During
 * import, ExportController's decompression callbacks call setStatus with the file being unpacked
 * and setProgress with that file's percentage against a maximum of 100. Each call replaces the
 * previous text or values.
 */
package app.transfer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ProgressPanel extends JPanel {

    private JLabel statusLabel;
    private JProgressBar progressBar;
    private JPanel innerPanel;

    public ProgressPanel() {
        initComponents();
    }

    /**
     * The maximum is set before the value, so the new value is checked against the new range, and
     * JProgressBar clamps anything outside zero to max into that range. Example: setProgress(100,
     * 40) fills the bar to 40 percent.
     */
    public void setProgress(int max,int current){
        progressBar.setMaximum(max);
        progressBar.setValue(current);
    }

    public void setStatus(String text){
       statusLabel.setText(text);
    }

    private void initComponents() {
        progressBar = new JProgressBar();
        statusLabel = new JLabel();
        innerPanel = new JPanel();

        // A one-pixel line on the top edge only, colored with the look and feel's window color.
        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("window")));

        statusLabel.setText("Inicializando");

        GroupLayout innerPanelLayout = new GroupLayout(innerPanel);
        innerPanel.setLayout(innerPanelLayout);

        // The inner panel holds nothing and asks for 122 by 25 pixels, able to grow without limit.
        innerPanelLayout.setHorizontalGroup(
            innerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 122, Short.MAX_VALUE)
        );
        innerPanelLayout.setVerticalGroup(
            innerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 25, Short.MAX_VALUE)
        );
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally the bar prefers 328 pixels and stretches with the panel; the label keeps
        // its preferred width, and the inner panel is pushed to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(progressBar, GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(innerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(statusLabel)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically the order is label, a related gap, the bar, 51 fixed pixels, the inner panel,
        // then a bottom gap preferring 105 pixels that takes up any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(statusLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(51, 51, 51)
                .add(innerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(105, Short.MAX_VALUE))
        );

    }
}

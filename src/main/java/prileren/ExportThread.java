/*
 * Runs an export or import on a background thread, with the buttons of the main window disabled
 * until it finishes. An export is always followed by a configuration pass over the same origin and
 * destination.
 */
package prileren;

class ExportThread extends Thread {
    private int mode;

    public ExportThread(int mod) {
        mode = mod;
    }

    /**
     * Each step uses a fresh ExpImpMain wired to the window's current origin and destination. The
     * table progress is reset to 0 of 0 before the step and set to 1 of 1 after it, and the bar
     * colour shows which mode is running.
     */
    private int exportStep(int m) {
        ExpImpMain e;

        e = new ExpImpMain();
        MainWindow.instance.setTableProgress(0, 0);
        if (m == ExpImpMain.MODE_EXPORT)
            MainWindow.instance.setTableProgressColor("button");
        else
            MainWindow.instance.setTableProgressColor("window");
        e.setExportConnection(MainWindow.instance.getOrigin());
        e.setImportConnection(MainWindow.instance.getDestination());
        e.execute(m);
        MainWindow.instance.setTableProgress(1, 1);
        return 1;
    }

    @Override
    public void run() {
        // The buttons are disabled before any work starts, so no second run can begin while this
        // one is active.
        MainWindow.instance.setButtonsDisabled(true);
        exportStep(mode);
        // após o modo 1 executa também o modo 3
        if (mode == ExpImpMain.MODE_EXPORT) {
            exportStep(ExpImpMain.MODE_CONFIG);
            MainWindow.instance.setStatus("Exportação concluída.");
        }
        MainWindow.instance.setButtonsDisabled(false);
    }
}

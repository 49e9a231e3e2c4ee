/*
 * Tracks progress for an export or import run. It holds the current table, step counters,
 * per-table done and total counts, an error count and the last message shown as a label. advance()
 * is the single place that checks the shared run status in ExpImpMain, so each processing step
 * calls it and stops when it returns -1.
 */
package prileren;

@SuppressWarnings("unused")
public class ExportProgress {
    private TableRef table;
    private int mode;
    private int currentIndex;
    private int totalSteps;
    private long tableIndex;
    private long lastTableIndex;
    private String message;
    private String label;

    private long tableDone;
    private long tableTotal;
    private long errorCount;

    /**
     * Starts with tableIndex 0 and lastTableIndex 1, so a ratio of the two reads as zero before
     * any table is set. The label starts empty rather than null, so it can be shown right away.
     */
    public ExportProgress() {
        tableIndex = 0;
        lastTableIndex = 1;
        label = "";
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public TableRef getTable() {
        return table;
    }

    public void setTable(TableRef table) {
        this.table = table;
    }

    public long getTableIndex() {
        return tableIndex;
    }

    public void setTableIndex(long tableIndex) {
        this.tableIndex = tableIndex;
    }

    public long getLastTableIndex() {
        return lastTableIndex;
    }

    public void setLastTableIndex(long lastTableIndex) {
        this.lastTableIndex = lastTableIndex;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }


    /**
     * Returns 1 and counts one step only while the run is neither cancelling nor failed. A pending
     * cancel is turned into failed status and the shared connection is closed here, so later calls
     * also return -1 without closing the connection again.
     */
    public int advance() {
        int res;

        res = 1;
        if (ExpImpMain.getStatus() == ExpImpMain.STATE_CANCELLING) { // processo sendo cancelado
            ExpImpMain.setStatus(ExpImpMain.STATE_FAILED);
            ExpImpMain.getConnection().close();
            res = -1;
        } else  if (ExpImpMain.getStatus() == ExpImpMain.STATE_FAILED)
            res = -1;
        else
            setCurrentIndex(getCurrentIndex() + 1);
        return res;
    }

    public long getTableDone() {
        return tableDone;
    }

    public void setTableDone(long tableDone) {
        this.tableDone = tableDone;
    }

    public long getTableTotal() {
        return tableTotal;
    }

    public void setTableTotal(long tableTotal) {
        this.tableTotal = tableTotal;
    }

    public long getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(long errorCount) {
        this.errorCount = errorCount;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**Regista a mensagem, exibindo no label de progress*/
    public void logMessage(String message, boolean error) {
        System.out.println(message);
        setLabel(message);
    }

}

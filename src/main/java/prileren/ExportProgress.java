package prileren;

@SuppressWarnings("unused")
public class ExportProgress {
    private TableRef table;
    private int rowsDone;
    private int currentIndex;
    private int totalSteps;
    private long startTime;
    private long step;
    private String message;
    private String label;

    private long elapsed;
    private long lastUpdate;
    private long total;

    public ExportProgress() {
        startTime = 0;
        step = 1;
        label = "";
    }

    public int getRowsDone() {
        return rowsDone;
    }

    public void setRowsDone(int rowsDone) {
        this.rowsDone = rowsDone;
    }

    public TableRef getTable() {
        return table;
    }

    public void setTable(TableRef table) {
        this.table = table;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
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


    public int advance() {
        int res;

        res = 1;
        if (ExpImpMain.getStatus() == 5) { // processo sendo cancelado
            ExpImpMain.setStatus(6);
            ExpImpMain.getConnection().close();
            res = -1;
        } else  if (ExpImpMain.getStatus() == 6)
            res = -1;
        else
            setCurrentIndex(getCurrentIndex() + 1);
        return res;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**Regista a mensagem, exibindo no label de progress*/
    public void logMessage(String a, boolean error) {
        System.out.println(a);
        setLabel(a);
    }

}

/*
 * Polls the shared run state every 100 ms forever and, only while the status is STATE_RUNNING,
 * pushes it to MainWindow.instance. It sends the progress message, the current table's record
 * index, its byte offset against file size, and the table index against the last table index. All
 * values are cast to int.
 */
package prileren;

/**
 * This class updates the status in the UI.
 */
class StatusPollerThread extends Thread {
  public StatusPollerThread() {

  }

  @Override
  public void run() {
    long totalProcessed, currentProcessed, totalToProcess, currentToProcess;
    totalProcessed = currentProcessed = totalToProcess = currentToProcess = 0;
    while (true) {
      if (ExpImpMain.getStatus() == ExpImpMain.STATE_RUNNING) {
        MainWindow.instance.setStatus(ExpImpMain.getProgress().getMessage());
        // There is no table between tables, so the per-table progress is only updated when one is
        // set.
        if (ExpImpMain.getProgress().getTable() != null) {
          MainWindow.instance.setProcessedCount((int) ExpImpMain.getProgress().getTable().getRecordIndex());

          currentProcessed = (int) ExpImpMain.getProgress().getTable().getByteOffset();
          currentToProcess = (int) ExpImpMain.getProgress().getTable().getFileSize();

          MainWindow.instance.setTableProgress((int) currentToProcess, (int) currentProcessed);
        }

        totalProcessed = ExpImpMain.getProgress().getTableIndex();
        totalToProcess = ExpImpMain.getProgress().getLastTableIndex();
        MainWindow.instance.setTotalProgress((int) totalToProcess, (int) totalProcessed);
      }

      // An interrupt is only printed, and polling continues.
      try {
        Thread.sleep(100);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    }
  }
}

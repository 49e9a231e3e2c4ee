/*
 * Holds the options for one transfer run. ExportController.loadParams fills it from the decrypted
 * parameter tokens, and the controller and AppSession read it. It only stores values without
 * checking them, and the companies vector is kept by reference, shared with whoever set it.
 */
package app.transfer;

import dominio.licenca.Empresa;

import java.util.Vector;

public class ExportParams {
    /**
     * Filled only in export mode, from empresas_exportar; nothing in loadParams sets it for
     * import.
     */
    private Vector<Empresa> companies;
    private boolean exportWriting;
    private boolean exportAccounting;
    private boolean exportPayroll;
    /**
     * Taken from the pid token and parsed as an int.
     */
    private int processId;
    private String databaseName;
    /**
     * Target folder in export mode and archive to import in import mode; compressExport replaces
     * it with the path of the archive it writes.
     */
    private String path;
    /**
     * The temporary tr folder ending with a separator; its parent is the working root.
     */
    private String directory;
    /**
     * Placed with an underscore before EXPORTACAO_ when not blank; must be non-null when
     * compressExport runs.
     */
    private String prefix;

    public int getProcessId() {
        return processId;
    }

    public void setProcessId(int value) {
        this.processId = value;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String value) {
        this.databaseName = value;
    }

    public Vector<Empresa> getCompanies() {
        return companies;
    }

    public void setCompanies(Vector<Empresa> value) {
        this.companies = value;
    }

    public boolean getExportWriting() {
        return exportWriting;
    }

    public void setExportWriting(boolean value) {
        this.exportWriting = value;
    }

    public boolean getExportAccounting() {
        return exportAccounting;
    }

    public void setExportAccounting(boolean value) {
        this.exportAccounting = value;
    }

    public boolean getExportPayroll() {
        return exportPayroll;
    }

    public void setExportPayroll(boolean value) {
        this.exportPayroll = value;
    }

    public String getPath(){
        return path;
    }

    public void setPath(String value){
        path=value;
    }

    public String getDirectory(){
        return directory;
    }

    public void setDirectory(String value){
        directory=value;
    }

    public String getPrefix(){
        return prefix;
    }

    public void setPrefix(String value){
        prefix=value;
    }

}

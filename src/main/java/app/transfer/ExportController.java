/*
 * Drives one export or import run from a single encrypted parameter string. loadParams has to
 * follow setMode. It decrypts the '@'-separated tokens into ExportParams, registers this
 * controller in AppSession and creates a fresh temporary tree under a random folder. start checks
 * that a host process is running and builds the AppState for the mode; for import it also connects
 * to the database, opens ConfigWindow and unpacks nested .trSuporte archives. compressExport packs
 * the temporary tree into one archive in the target path and deleteTempDir removes the tree, while
 * progressOffset and progressCurrent carry progress between compression callbacks.
 */
package app.transfer;

import app.wizard.AppState;
import app.wizard.TransferFrame;
import app.wizard.MainFrame;

import dominio.banco.Conexao;
import dominio.licenca.AppPaths.AppSession;
import dominio.licenca.Empresa;
import dominio.utilitarios.CryptoUtil;
import dominio.utilitarios.ParamUtil;
import dominio.utilitarios.jna.UtilCompactacao;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class ExportController {

    /**
     * Compared with getMode; loadParams reads the export flags and company list only for
     * MODE_EXPORT.
     */
    public static final int MODE_EXPORT = 1;
    public static final int MODE_IMPORT = 2;
    private ExportParams params;
    private int mode;
    private int progressOffset;
    private int progressCurrent;
    private MainFrame frame;
    /**
     * Running total of files and folders seen by countFiles; nothing in this class sets it back to
     * zero, so each compressExport adds to earlier totals.
     */
    int fileCount = 0;
    public ExportController() {
        setParams(new ExportParams());
    }

    public void loadParams(String param) {
        String key = "PLACEHOLDER_KEY1";
        String iv = "PLACEHOLDER_IV_1";

        // The decrypted text is split on '@' into tokens that ParamUtil looks up by key; pid, odbc
        // and caminho are read in both modes, and a non-numeric pid makes parseInt throw.
        String paramDecrypt = CryptoUtil.decrypt(param, key, iv);

        String[] tokens = paramDecrypt.split("@");

        getParams().setProcessId(Integer.parseInt(ParamUtil.getValue(tokens, "pid")));
        getParams().setDatabaseName(ParamUtil.getValue(tokens, "odbc"));
        getParams().setPath(ParamUtil.getValue(tokens, "caminho"));

        if (getMode() == MODE_EXPORT) {

            // When at least one of the three flags is given, a missing one means false; when none
            // is given, all three default to true.
            if (ParamUtil.hasKey(tokens, "exportar_contabilidade") || ParamUtil.hasKey(tokens, "exportar_escrita") || ParamUtil.hasKey(tokens, "exportar_folha")) {

                if (ParamUtil.hasKey(tokens, "exportar_contabilidade")) {
                    getParams().setExportAccounting(Boolean.parseBoolean(ParamUtil.getValue(tokens, "exportar_contabilidade")));
                } else {
                    getParams().setExportAccounting(false);
                }

                if (ParamUtil.hasKey(tokens, "exportar_escrita")) {
                    getParams().setExportWriting(Boolean.parseBoolean(ParamUtil.getValue(tokens, "exportar_escrita")));
                } else {
                    getParams().setExportWriting(false);
                }


                if (ParamUtil.hasKey(tokens, "exportar_folha")) {
                    getParams().setExportPayroll(Boolean.parseBoolean(ParamUtil.getValue(tokens, "exportar_folha")));
                } else {
                    getParams().setExportPayroll(false);
                }

            } else {
                getParams().setExportAccounting(true);
                getParams().setExportWriting(true);
                getParams().setExportPayroll(true);
            }

            // empresas_exportar is a comma-separated list of integer codes. Example: "1,12" yields
            // two Empresa objects with codes 1 and 12, while a blank or non-numeric entry makes
            // parseInt throw.
            int[] companyCodes = parseIntArray(ParamUtil.getValue(tokens, "empresas_exportar").split(","));
            Vector<Empresa> companies = new Vector<>();
            for (int i = 0; i < companyCodes.length; i++) {
                Empresa empresa = new Empresa();
                empresa.setCodigo(companyCodes[i]);
                companies.add(empresa);
            }
            this.getParams().setCompanies(companies);
        }

        // Registration must come before createTempDirs, which reaches the params through
        // AppSession.getController().
        AppSession.setController(this);

        createTempDirs();

    }


    public void start() {

        try {
            // A failure to apply the system look and feel is ignored and the default one stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch (Exception ex) {
        }

        // Without a matching running process the utility shows an error and stops before any
        // session state is created.
        if (!isProcessRunning(Integer.toString(getParams().getProcessId()))) {
            JOptionPane.showMessageDialog(null, "O Utilitario de exportação/importação só pode ser iniciado pelo Sistema Exemplo", "Aviso", JOptionPane.ERROR_MESSAGE);

            return;
        }


        AppSession.setLaunchMode(3);
        // When enabled, lists the loaded parameters in a dialog; company codes are joined with
        // commas, so codes 1 and 12 appear as 1,12.
        if (AppSession.isParamsVisible()) {


            String titleMessage = "";

            String parametros = "pid= " + AppSession.getController().getParams().getProcessId() + " \n";
            parametros += "odbc= " + AppSession.getController().getParams().getDatabaseName() + " \n";
            parametros += "caminho= " + AppSession.getController().getParams().getPath() + " \n";

            if (AppSession.getController().getMode() == ExportController.MODE_EXPORT) {
                titleMessage = "Parametros para Exportação \n";
                parametros += "exportar_contabilidade= " + AppSession.getController().getParams().getExportAccounting() + " \n";
                parametros += "exportar_escrita= " + AppSession.getController().getParams().getExportWriting() + " \n";
                parametros += "exportar_folha= " + AppSession.getController().getParams().getExportPayroll() + " \n";

                String empresas = "";
                for (Empresa empresa : AppSession.getController().getParams().getCompanies()) {
                    if (!empresas.equalsIgnoreCase("")) {
                        empresas += ",";
                    }

                    empresas += empresa.getCodigo();
                }

                parametros += "empresas_exportar= " + empresas + " \n";

                parametros += " \n";

            } else {
                titleMessage = "Parametros para Importação \n";

            }

            JOptionPane.showMessageDialog(null, titleMessage + parametros, "Atenção", JOptionPane.ERROR_MESSAGE);

        }

        // Export mode only copies the three flags into the new AppState; import mode also needs a
        // database session before any window opens.
        if (AppSession.getController().getMode() == ExportController.MODE_EXPORT) {
            AppSession.setState(new AppState(MODE_EXPORT));
            AppSession.getState().setExportAccounting(AppSession.getController().getParams().getExportAccounting());
            AppSession.getState().setExportWriting(AppSession.getController().getParams().getExportWriting());
            AppSession.getState().setExportPayroll(AppSession.getController().getParams().getExportPayroll());

        } else {
            AppSession.setState(new AppState(MODE_IMPORT));

            AppState.instance.setSession(new Conexao());
            // connect has to return 1; any other result ends start with a warning, and the chooser
            // below is not scheduled.
            if (AppState.instance.getSession().connect(AppSession.getController().getParams().getDatabaseName(), false) != 1) {
                 JOptionPane.showMessageDialog(null, "Não foi possível conectar ao banco de dados.",
                        "Atenção", JOptionPane.WARNING_MESSAGE);
                    
                return;
            }
            // The window must be open before extractExport, whose progress callbacks write through
            // ConfigWindow.instance.
            openMainWindow();
            AppSession.getController().extractExport();

        }

        // Queued on the Swing event thread; in import mode the extraction above has already run to
        // completion on the calling thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                AppSession.refresh();
                AppSession.getState().showChooser();
            }
        });


    }

    /**
     * frame is only assigned here, so closeWindow relies on this import-mode path having run.
     */
    private void openMainWindow() {
        frame = new ConfigWindow();
        frame.updateSupportTitle();
        frame.setVisible(true);
    }

    public void closeWindow() {

        frame.dispose();
    }

    /**
     * Any empty or non-numeric entry throws NumberFormatException.
     */
    private int[] parseIntArray(String[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Integer.parseInt(values[i]);
        }
        return result;
    }

    private boolean createTempDirs() {
        boolean result = true;

        // The tree lives at <java.io.tmpdir>/<UUID without dashes>/tr/ with a trailing separator.
        // That path becomes params.directory, and its parent, the UUID folder, is the root that
        // compression, extraction and deletion use.
        UUID uuid = UUID.randomUUID();
        String path = new File(System.getProperty("java.io.tmpdir"), uuid.toString().replace("-", "") + File.separator + "tr").getPath() + File.separator;
        AppSession.getController().getParams().setDirectory(path);

        // mkdirs also creates missing parents, so this one call builds tr/exporta/ctrl/XmlTabelas.
        File exportDir = new File(path + "exporta" + File.separator + "ctrl" + File.separator + "XmlTabelas");
        if (!exportDir.exists()) {
            if (!exportDir.mkdirs()) {
                result = false;
            }
        }

        File ctrlDir = new File(path + "ctrl");
        if (!ctrlDir.exists()) {
            if (!ctrlDir.mkdirs()) {
                result = false;
            }
        }

        // True only when each needed folder already existed or was created.
        return result;
    }

    /**
     * Counts every entry, files and folders alike, recursing into subfolders; listFiles returns
     * null for a missing or unreadable folder, which is skipped.
     */
    private void countFiles(String path){

        File dir = new File(path);
        File[] files = dir.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                fileCount++;
                File fil = files[i];
                if (fil.isDirectory()) {
                    countFiles(fil.getAbsolutePath());
                }
            }
        }
    }
    
    public void compressExport() {

        String parentPath = new File(this.getParams().getDirectory()).getParent();
        String arqPrefix = "";

        File dir = new File(parentPath);

        Vector<String> parentDir = new Vector<String>();

        /*
         * Contando o numero de arquivos
         */
        countFiles(dir.getAbsolutePath());

          // Each file reports progress from 0 to 100, so the bar maximum is the count times 100.
          // Example: 3 entries give a maximum of 300.
          AppSession.getController().setProgressOffset(fileCount * 100);

          TransferFrame.instance.getProgressPanel().setTotalText("Compactando arquivo de exportação");
        
        // processar os diretórios
        for (File fil : dir.listFiles()) {
            // Each folder directly under the UUID folder is packed into a sibling .trSuporte whose
            // path is kept for the final archive; loose files there are not included.
            if (fil.isDirectory()) {

                compressDirectory(fil);
                parentDir.add(new File(fil.getParent(), fil.getName() + ".trSuporte").getPath());

            }
        }


        for (String file : parentDir) {
            UtilCompactacao.adicionarArquivosCompactacao(file);
        }

        // The archive name is EXPORTACAO_ plus the pattern ddMMyyyy_HHmmss and .trSuporte, with
        // the prefix and an underscore in front when the prefix is not blank.
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_HHmmss");
        Date d = new Date();

        // getPrefix must be non-null here.
        if (!this.getParams().getPrefix().trim().equals("")){
            arqPrefix = this.getParams().getPrefix() + "_";
        }

        AppSession.getController().setProgressOffset(0);

        String outputPath = new File(this.getParams().getPath(), arqPrefix + "EXPORTACAO_" + df.format(d) + ".trSuporte").getAbsolutePath();
           TransferFrame.instance.getProgressPanel().setTotalText("Copiando arquivo para diretorio " + this.getParams().getPath());
        UtilCompactacao.setFuncaoCallBack(new UtilCompactacao.Compacta_bricolsoft.FuncaoCallbackCompacta() {

            @Override
            public void invoke(String arquivo, short percentual) {
                if (TransferFrame.instance != null) {
                    int maximum = AppSession.getController().getProgressOffset();
                    // Shows the completed total plus the current file's percentage; when a file
                    // reaches 100 that sum becomes the new total, so each finished file adds 100.
                    // Example: after one finished file, a second one at 40 shows 140.
                    int value = AppSession.getController().getProgressCurrent() + percentual;
                    if (percentual == 100) {
                        AppSession.getController().setProgressCurrent(value);
                    }
                    TransferFrame.instance.getProgressPanel().setTotalProgress(maximum, value);
                }
            }
        });
        UtilCompactacao.compactar(outputPath, 0, "PLACEHOLDER_PASSWORD");

        // From here on, path names the created archive rather than the target folder.
        this.getParams().setPath(outputPath);

    }

    /**
     * Packs one folder into <name>.trSuporte beside it.
     */
    private void compressDirectory(File dir) {
        Vector<String> arquivos = new Vector<String>();
        Vector<String> arquivosDir = new Vector<String>();

        boolean existeArq = false;

        File[] files = dir.listFiles();

        for (File fil : files) {

            // Subfolders are packed first so their .trSuporte files exist on disk when this
            // folder's archive lists them.
            if (fil.isDirectory()) {
                compressDirectory(fil);
                arquivosDir.add(new File(fil.getParent(), fil.getName() + ".trSuporte").getPath());

            } else {
                arquivos.add(fil.getAbsolutePath());

            }
        }

        existeArq = !arquivos.isEmpty();


        for (String file : arquivos) {

            UtilCompactacao.adicionarArquivosCompactacao(file);

        }

        for (String file : arquivosDir) {

            UtilCompactacao.adicionarArquivosCompactacao(file);

        }

        // An archive is written only when the folder holds at least one plain file; a folder
        // containing only subfolders gets none.
        if (existeArq) {

            String pathArq = new File(dir.getParent(), dir.getName() + ".trSuporte").getPath();
            UtilCompactacao.setFuncaoCallBack(new UtilCompactacao.Compacta_bricolsoft.FuncaoCallbackCompacta() {

                @Override
                public void invoke(String arquivo, short percentual) {
                    if (TransferFrame.instance != null) {
                        int maximum = AppSession.getController().getProgressOffset();
                        int value = AppSession.getController().getProgressCurrent() + percentual;
                        if (percentual == 100) {
                            AppSession.getController().setProgressCurrent(value);
                        }
                        TransferFrame.instance.getProgressPanel().setTotalProgress(maximum, value);
                    }
                }
            });
            UtilCompactacao.compactar(pathArq, 0, "PLACEHOLDER_PASSWORD");
        }
    }

    public void extractExport() {

        // Unpacks into the UUID folder, the parent of params.directory, while path still names the
        // archive being imported.
        String outputDir = new File(this.getParams().getDirectory()).getParent();


        File dir = new File(outputDir);
        UtilCompactacao.setFuncaoCallBack(new UtilCompactacao.Compacta_bricolsoft.FuncaoCallbackCompacta() {

            @Override
            public void invoke(String arquivo, short percentual) {
                ConfigWindow.instance.getProgressPanel().setStatus("Descompactando arquivo: " + new File(arquivo).getName());
                // Each file's percentage is shown against a maximum of 100, so the bar restarts
                // for every file.
                ConfigWindow.instance.getProgressPanel().setProgress(100, percentual);
            }
        });
        UtilCompactacao.descompactar(this.getParams().getPath(), outputDir, 0, "PLACEHOLDER_PASSWORD");

        // Each .trSuporte at the top level is passed to extractArchive, which recurses into
        // archives nested inside it.
        for (File fil : dir.listFiles()) {

            if (fil.getName().endsWith(".trSuporte")) {
                extractArchive(fil);
            }
        }
    ConfigWindow.instance.getProgressPanel().setStatus("Finalizando configuração de tabelas");


    }

   
    public void extractArchive(File file) {

        // Example: tr.trSuporte is unpacked into a folder named tr next to it.
        String outputDir = stripExtension(file.getName());

        String outPath = new File(file.getParent(), outputDir).getPath();

        UtilCompactacao.setFuncaoCallBack(new UtilCompactacao.Compacta_bricolsoft.FuncaoCallbackCompacta() {

            @Override
            public void invoke(String arquivo, short percentual) {
                // The status text joins folder and file name with a backslash on every platform.
                ConfigWindow.instance.getProgressPanel().setStatus("Descompactando arquivo " + outputDir + "\\" + new File(arquivo).getName());
                ConfigWindow.instance.getProgressPanel().setProgress(100, percentual);
            }
        });
        UtilCompactacao.descompactar(file.getAbsolutePath(), outPath, 0, "PLACEHOLDER_PASSWORD");

        File dir = new File(outPath);

        for (File fil : dir.listFiles()) {

            if (fil.getName().endsWith(".trSuporte")) {
                extractArchive(fil);
            }
        }
    }

    /**
     * Drops the text from the last dot on; a name without a dot yields an empty string, and the
     * archive would then be unpacked into its own folder.
     */
    private String stripExtension(String filename) {
        String file = "";

        int pos = filename.lastIndexOf(".");

        if (pos != -1) {
            file = filename.substring(0, pos);
        }
        return file;
    }

    public boolean deleteTempDir() {

        // Removes the whole UUID folder; returns false when it is missing or is not a folder.
        String rootPath = new File(this.getParams().getDirectory()).getParent();
        File dir = new File(rootPath);


        boolean ok = false;
        if (dir.exists() && dir.isDirectory()) {
            ok = deleteRecursively(dir);
        }
        return ok;
    }

    /**
     * Children go first because File.delete fails on a non-empty folder; the return value reflects
     * only the deletion of dir itself.
     */
    private boolean deleteRecursively(File dir) {


        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            } else {
                file.delete();
            }
        }

        return dir.delete();
    }

    private boolean isProcessRunning(String processId) {
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;

        // Both executable names are matched case-insensitively against every output line; procName
        // keeps the last one found.
        String[] processNames = {"contabil.exe", "contabil_old.exe"};
        Process p = null;

        String procName = "";

        try {
            // tasklist is a Windows command; on an IOException the trace is printed and, with no
            // name recorded, the method returns false.
            p = Runtime.getRuntime().exec("tasklist");

            in = p.getInputStream();
            isr = new InputStreamReader(in);
            reader = new BufferedReader(isr);

            String line = null;
            while ((line = reader.readLine()) != null) {

                if (line.toUpperCase().contains(processNames[0].toUpperCase())) {
                    procName = processNames[0];
                }
                if (line.toUpperCase().contains(processNames[1].toUpperCase())) {
                    procName = processNames[1];
                }

            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // Each reader and the stream are closed separately, ignoring close errors, and the
            // child process is destroyed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception ex) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }



        return !procName.equals("");
    }

    public ExportParams getParams() {
        return params;
    }

    public void setParams(ExportParams value) {
        this.params = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    /**
     * Bar maximum during compression: the entry count times 100 for the folder pass.
     */
    public int getProgressOffset() {
        return progressOffset;
    }

    public void setProgressOffset(int value) {
        this.progressOffset = value;
    }

    /**
     * Sum of the percentages of files already finished, 100 for each.
     */
    public int getProgressCurrent() {
        return progressCurrent;
    }

    public void setProgressCurrent(int value) {
        this.progressCurrent = value;
    }
}

/*
 * Starts the application from the location of its own jar. When the jar has a particular file
 * name, it runs only from command-line arguments, after the compression library is set up.
 * Otherwise arguments select command-line mode, and without arguments the system look and feel is
 * set and a new application state is created on the event thread.
 */
package prileren;

import dominio.licenca.AppPaths;
import dominio.utilitarios.jna.UtilCompactacao;
import app.wizard.AppState;

import java.awt.EventQueue;
import java.io.File;
import java.net.URI;

import javax.swing.UIManager;

/** Ponto de entrada: abre a janela ou executa pela linha de comando.
 */
public class PrileRenMain
{
    public static void main(String args[])
    {
        File file;
        String fileName, fileDir;

        new AppPaths();
        // Uses the code source of this class to find the jar file, and its folder becomes the base
        // directory for the session.
        file = new File(URI.create(PrileRenMain.class.getProtectionDomain().getCodeSource().getLocation().toString()));
        fileName = file.getName();
        fileDir = file.getParent();
        AppPaths.AppSession.setBaseDir(fileDir);
        // The name is compared after trimming and converting to upper case, so the letter case of
        // the jar name does not matter.
        if (!fileName.trim().toUpperCase().equals("UTILITARIOEXPORTACAOSUPORTE.JAR")) {
            if (args.length>0) {
                AppPaths.AppSession.setLaunchMode(2); // linha de comando
                ExpImpMain.runFromArgs(args);
                return;
            }
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                // If the look and feel cannot be set, the program ends without creating the
                // window.
                return;
            }
            EventQueue.invokeLater(new Runnable( ) {
                @Override
                public void run( ) {
                    AppPaths.AppSession.setLaunchMode(1); // interface gráfica
                    AppPaths.AppSession.setState(new AppState());
                }
            });
        }
        else if (args.length>0) {
            // This branch does nothing when it has no arguments.
            UtilCompactacao.CriaLib();
            AppPaths.AppSession.setLaunchMode(3);
            ExpImpMain.runFromArgs(args);
            return;
        }
    }

}

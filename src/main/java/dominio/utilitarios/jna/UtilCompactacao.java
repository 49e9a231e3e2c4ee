/*
 * Drives a native compression library through JNA. The library is held in one static instance, so
 * its file list, method, password and directory flags are shared across the whole process. CriaLib
 * must run before any other call, and it loads the library file from AppSession's base directory.
 * To compress, callers add files with adicionarArquivosCompactacao and then call compactar, while
 * descompactar extracts a package. Both compactar and descompactar set the method and the flags,
 * call the library, then set the method back to DEFLATE and clear the file list.
 */
package dominio.utilitarios.jna;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;

import dominio.licenca.AppPaths.AppSession;

import java.io.File;

public class UtilCompactacao {

    /**
     * Native calls report success with this value, and any other return counts as failure.
     */
    public static final int SUCESSO = 1;
    public static final int METODO_COMPRESSAO_DEFLATE = 0x0;
    public static final int METODO_COMPRESSAO_DEFLATE64 = 0x1;
    public static final int METODO_COMPRESSAO_PPMD = 0x2;
    public static final int METODO_COMPRESSAO_LZMA = 0x3;

    private static Compacta_bricolsoft iLibCompactaBricolsoft;
    private static Compacta_bricolsoft.FuncaoCallbackCompacta funcaoCallBack; // JNA: o callback nativo vive enquanto houver referência

    public static void CriaLib() {
        iLibCompactaBricolsoft = Native.load(new File(AppSession.getBaseDirectory(), "compacta_bricolsoft.dll").getPath(),
                Compacta_bricolsoft.class);
    }

    private static int addArquivos(String arquivos) {
        return iLibCompactaBricolsoft.Add_Arquivos(arquivos);
    }

    private static int removerArquivos(String arquivos) {
        return iLibCompactaBricolsoft.Remove_Arquivos(arquivos);
    }

    private static int compactarArquivo(String caminho) {
        return iLibCompactaBricolsoft.Compactar(caminho);
    }

    private static int descompactarArquivo(String caminho, String caminho_destino) {
        return iLibCompactaBricolsoft.Descompactar(caminho, caminho_destino);
    }

    private static void setSenha(String senha) {
        iLibCompactaBricolsoft.setSenha(senha);
    }

    private static void setMetodoCompressao(int tipo) {
        iLibCompactaBricolsoft.set_compression_method(tipo);
    }

    private static void limpaListaArquivos() {
        iLibCompactaBricolsoft.LimpaListaArquivos();
    }

    private static void setManterDiretorio(boolean manter) {
        iLibCompactaBricolsoft.set_manter_diretorios(manter);
    }

    private static void setManterDiretorioZip(boolean manter) {
        iLibCompactaBricolsoft.set_manter_diretorios_zip(manter);
    }

    public static void setFuncaoCallBack(Compacta_bricolsoft.FuncaoCallbackCompacta iFuncaoCallback) {
        funcaoCallBack = iFuncaoCallback;
        iLibCompactaBricolsoft.setFuncaoCallBack(iFuncaoCallback);
    }

    public static Boolean adicionarArquivosCompactacao(String arquivos) {
        Boolean retorno = false;
        // The whole string is checked as one path, and nothing is sent to the library when that
        // path does not exist.
        if (new File(arquivos).exists()) {
            retorno = addArquivos(arquivos) == SUCESSO;
        }
        return retorno;
    }
    public static Boolean descompactar(String caminho, String destino, int metodo, String senha) 
    {
        Boolean retorno = false;
        
        setMetodoCompressao(metodo);
        // An empty password skips setSenha, so no password is sent on this call. A null password
        // throws a NullPointerException, which escapes this method.
        if (!senha.isEmpty()) {
            setSenha(senha);
        }
        setManterDiretorio(false);
        retorno = descompactarArquivo(caminho, destino) == SUCESSO;
        setMetodoCompressao(METODO_COMPRESSAO_DEFLATE);
        limpaListaArquivos();

        return retorno;
    }

    /**
     * For example, compactar("dados.zip", METODO_COMPRESSAO_LZMA, "") sets method 3, sends no
     * password and returns true only if Compactar returns 1. Any exception returns the value
     * reached so far and skips the reset of the method and the file list.
     */
    public static Boolean compactar(String caminhoDados, int metodo, String senha) {
            Boolean retorno = false;
            try {
            setMetodoCompressao(metodo);
            if (!senha.isEmpty()) {
                setSenha(senha);
            }
            setManterDiretorioZip(false);
            retorno = compactarArquivo(caminhoDados) == SUCESSO;

            setMetodoCompressao(METODO_COMPRESSAO_DEFLATE);
            limpaListaArquivos();
            return retorno;
            } catch (Exception e) {
                return retorno;
            }
    }

    /**
     * JNA maps each method to the exported native function of the same name, so the names and
     * parameter types must match the library.
     */
    public interface Compacta_bricolsoft extends Library {

        public interface FuncaoCallbackCompacta extends Callback {

            void invoke(String nome_arquivo, short porcentagem);
        }

        int Add_Arquivos(String arquivos);

        int Remove_Arquivos(String arquivos);

        int Compactar(String nome_pacote);

        int Descompactar(String nome_pacote, String caminho_saida);

        void setSenha(String senha);

        void set_compression_method(int tipo);

        /**
         * By default, JNA passes a Java boolean to native code as a 32-bit int.
         */
        void set_manter_diretorios(boolean manter);

        void set_manter_diretorios_zip(boolean manter);

        void LimpaListaArquivos();

        void setFuncaoCallBack(FuncaoCallbackCompacta Funcao);
    }
}

/*
 * Writes bytes or text to files and reads lines from one file at a time through a held
 * BufferedReader. Writes return 1 on success and -1 on failure, and the two-argument forms append.
 * Reading needs openFile first, then readLine until it returns null, then closeReader. Without
 * openFile the reader is null, and readLine and closeReader throw a NullPointerException.
 */
package dominio.utilitarios;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TextFile {
    private BufferedReader reader;
    /**
     * With append false the file is truncated. The stream is closed in finally whether or not the
     * write succeeded, and an error on close is only logged.
     */
    public int writeBytes(String filename,byte[] content,boolean append)
    {
        FileOutputStream fos = null;

            try{
                fos = new FileOutputStream(new File(filename),append);
                fos.write(content);
            }catch(IOException e){
                System.out.println("Erro gravando arquivo: "+filename);
                e.printStackTrace();
                return -1;
            } finally{
                    if(fos!=null)
                            try {
                            fos.close();
                        } catch (IOException ex) {
                            Logger.getLogger(TextFile.class.getName()).log(Level.SEVERE, null, ex);
                        }
            }
        return 1;
    }
    public int writeText(String filename, String content,boolean append)
    {
        // getBytes uses the platform default charset.
        return writeBytes(filename, content.getBytes(),append);
    }
    public int writeText(String filename, String content)
    {
        return writeBytes(filename, content.getBytes(),true);
    }
    public int writeBytes(String filename, byte[] content)
    {
        return writeBytes(filename, content, true);
    }
    public int openFile(String filename)
    {
        File f = new File(filename);
        FileReader reader;
        try {
            reader = new FileReader(f);
        }
        catch (FileNotFoundException e) {
            // A file that cannot be opened returns -1 and leaves any earlier reader in place.
            return -1;
        }
        setReader(new BufferedReader(reader));
        return 1;
    }
    /**
     * null means either the end of the file or a read error, and the two are not told apart here.
     */
    public String readLine(){
            try {
                    return getReader().readLine();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
    }
    public int closeReader()    
    {
        try {
                getReader().close();
                return 1;
            } catch (IOException e) {
                e.printStackTrace();
            }
        return -1;
    }
    public boolean fileExists(String filename)
    {
        File f = new File(filename);
        return f.exists();
    }
    public BufferedReader getReader() {
        return reader;
    }

    public void setReader(BufferedReader reader) {
        this.reader = reader;
    }

}

/*
 * Converts between a hex string and text, with two hex digits for each character.
 */
package dominio.utilitarios;

public class HexConverter {
    public String hexToString(String hex) 
    {
        String ascii=""; 
        int c; 
        int len = hex.length(); 
        for(int pos=0; pos<len; pos+=2) 
        { 
             // Reads the digits at pos and pos+1, so "4142" gives "AB" and an odd-length input
             // throws at its last digit.
             c=Integer.valueOf(hex.substring(pos, pos+2), 16); 
             ascii+=(char)c; 
        }
        return ascii;
    }
    public String stringToHex(String texto) 
    {
        int num;
        String numHex;
        String hex="";
        int len = texto.length();
        for(int pos=0; pos<len; pos++) 
        { 
            num = texto.charAt(pos);
            numHex = "00" +Integer.toHexString(num);
            // Keeps the last two digits, so 'A' (65) gives "0041", then "41", and characters above
            // 0xFF lose their high bits.
            hex+= numHex.substring(numHex.length() - 2 , numHex.length());           
        }
        return hex;
    }

    
}

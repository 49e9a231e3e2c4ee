/*
 * Builds a 20-character code from two numeric strings held in first and second. generate checks
 * that both are all digits with a length of 12 to 15, and rewrites 12- and 13-digit values in
 * place to 15 characters. It then derives ten letters from first's digits at indexes 4 to 14 and
 * ten digits from second's. Each group is shuffled for a number of rounds set partly by the other
 * input, and the two groups are interleaved letter, digit.
 */
package app.keygen;

import java.text.DecimalFormat;

public class KeyGenerator {

    /**
     * Used by padFields to left-pad the two middle groups with zeros to four and seven digits.
     */
    private static final DecimalFormat fourDigitFormat = new DecimalFormat("0000");
    private static final DecimalFormat sevenDigitFormat = new DecimalFormat("0000000");
    private String first;
    private String second;

    /**
     * Both fields start empty, so generate called before the setters returns an empty string: an
     * empty value passes isNumeric but fails the length check.
     */
    public KeyGenerator() {
        setFirst("");
        setSecond("");
    }

    //Embaralha os items da senha
    private String[] scramble(String[] code, int limit) {
        // Works on a clone, so the caller's array is untouched; only indexes 0 to 9 move, so code
        // needs at least ten entries. Each round rotates the ten items left by one, then swaps
        // each pair (0,1), (2,3) through (8,9). Example, one round on A B C D E F G H I J: the
        // rotation gives B C D E F G H I J A and the pair swaps give C B E D G F I H A J.
        String tmp;
        String[] input = new String[code.length];
        input = code.clone();
        for (int i = 0; i < limit; i++) {
            // Carries the first item rightwards one swap at a time, which ends as a left rotation
            // by one.
            for (int j = 0; j < 9; j++) {
                tmp = input[j + 1]; //carrega valor a direita para a temp
                input[j + 1] = input[j]; //carrega valor a esquerda no a direita
                input[j] = tmp; //carrega a temp no valor a esquerda
            }
            for (int j = 0; j < 9; j = j + 2) {
                tmp = input[j + 1];
                input[j + 1] = input[j];
                input[j] = tmp;
            }
        }

        return input;
    }

    /**
     * Adds each character as a single digit; a non-digit makes parseInt throw, so callers pass
     * validated text. Example: "1234" gives 10.
     */
    private int sumDigits(String number) {
        int limit = number.length();
        int total = 0;
        for (int i = 0; i < limit; i++) {
            total += Integer.parseInt(number.substring(i, i + 1));
        }
        return total;
    }

    private String[] buildLetterCodes() {
        String[] letter = new String[10];
        int limit = 0;
        int index = 0;

        // The round count for the letter shuffle starts from the sum of second's first four digits
        // and then grows by each source digit of first.
        int index_control = sumDigits(getSecond().substring(0, 4));

        // After padding, indexes 4 to 13 hold the ten source digits and index 14 the offset added
        // to every letter.
        String source = getFirst().substring(4, 14);
        int factor = Integer.parseInt(getFirst().substring(14, 15));
        limit = source.length();

        for (int i = 0; i < limit; i++) {
            int digit = Integer.parseInt(source.substring(i, i + 1));
            // The code point is 65 ('A') plus digit, offset and position. Example: digit 3, offset
            // 2, position 0 gives 70, 'F'.
            letter[index++] = Character.toString((char) (65 + digit + factor + i));
            index_control += digit;
        }

        String[] letterSequence = scramble(letter, index_control);

        return letterSequence;
    }

    private String[] buildDigitCodes() {
        String[] dig = new String[10];
        int index = 0;
        int limit = 0;
        int control_index = 0;

        // Mirrors the letter side: the round count starts from the sum of first's first four
        // digits.
        control_index = sumDigits(getFirst().substring(0, 4));

        String source = getSecond().substring(4, 14);
        int factor = Integer.parseInt(getSecond().substring(14, 15));
        limit = source.length();

        for (int i = 0; i < limit; i++) {
            double resto;
            int digit = Integer.parseInt(source.substring(i, i + 1));
            // Compares the exact half with the integer half; a nonzero difference means digit plus
            // offset is odd, and each odd sum adds one shuffle round.
            resto = (double) (digit + factor) / 2;
            if (resto - ((digit + factor) / 2) > 0.0) {
                control_index++;
            }
            // Stores the truncated half. Example: digit 3, offset 2 gives sum 5, stored as "2",
            // plus one extra round.
            dig[index++] = Integer.toString((digit + factor) / 2);
        }

        String [] digitSequence = scramble( dig, control_index);

        return digitSequence;
    }

    private String padFields(String field) {
        // Twelve digits split as 3, 3, 5, 1 and become 3, 4, 7, 1, so the result has 15
        // characters. Example: 123456789012 becomes 123 0456 0078901 2, that is 123045600789012.
        if (field.length() == 12) {
            field = field.substring(0, 3) + fourDigitFormat.format(Integer.parseInt(field.substring(3, 6))) +
                    sevenDigitFormat.format(Integer.parseInt(field.substring(6, 11))) + field.substring(11, 12);
        }

        // Thirteen digits split as 3, 4, 5, 1; the five-digit group gains two leading zeros, again
        // giving 15. Lengths 14 and 15 pass through unchanged.
        if (field.length() == 13) {
            field = field.substring(0, 3) + fourDigitFormat.format(Integer.parseInt(field.substring(3, 7))) +
                    sevenDigitFormat.format(Integer.parseInt(field.substring(7, 12))) + field.substring(12, 13);
        }
        return field;
    }

    /**
     * An empty string has no characters and returns true, leaving its rejection to the length
     * check in normalizeInputs.
     */
    private boolean isNumeric(String field) {
        for (int i = 0; i < field.length(); i++) {
            if (Character.isDigit(field.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 1 after replacing both fields with their padded forms, or -1 when either holds a
     * non-digit or has a length outside 12 to 15; on -1 the fields are left as they were.
     */
    private int normalizeInputs() {
        if ((isNumeric(getFirst()) == false) || (isNumeric(getSecond()) == false)) {
            return -1;
        }

        int firstLength = getFirst().length();
        int secondLength = getSecond().length();

        if (((firstLength >= 12) && (firstLength <= 15)) && ((secondLength >= 12) && (secondLength <= 15))){
            setFirst(padFields(getFirst()));
            setSecond(padFields(getSecond()));
            return 1;
        }
        return -1;
    }

    public String generate() {
        String output = "";
        String[] outLetter;
        String[] outDigit;

        if (normalizeInputs() == -1) {
            return "";
        }

        // Both builders read fixed indexes of the padded fields, so they must run after
        // normalizeInputs.
        outLetter = this.buildLetterCodes();
        outDigit = this.buildDigitCodes();

        int index = 0;
        // Ten passes, as i steps by two up to 20, append letter k then digit k, so the result has
        // 20 characters starting with a letter.
        for (int i = 0; i < 20; i = i + 2) {
            output += outLetter[index];
            output += outDigit[index++];
        }

       
        return output;
    }

    /**
     * @return the first
     */
    public String getFirst() {
        return first;
    }

    /**
     * @param first the first to set
     */
    public void setFirst(String first) {
        this.first = first;
    }

    /**
     * @return the second
     */
    public String getSecond() {
        return second;
    }

    /**
     * @param second the second to set
     */
    public void setSecond(String second) {
        this.second = second;
    }
}

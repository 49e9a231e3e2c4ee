/*
 * Holds a vector of string arrays, which starts empty and can be replaced.
 */
package prileren;

import java.util.Vector;

class PairList
{
    private java.util.Vector<String []> pairs;

    public PairList()  {
        setPairs(new Vector<String []>()); }

    public Vector<String[]> getPairs() {
        return pairs; }

    public void setPairs(Vector<String[]> l) {
        pairs = l; }

}

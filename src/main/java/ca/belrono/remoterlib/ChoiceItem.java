/*
 * Holds one labelled option whose equality and display rest only on its value. A null value marks
 * the disabled choice, which shows as "Disabled" and equals nothing.
 */
package ca.belrono.remoterlib;

public class ChoiceItem {
    public String label;
    public String value;
    public ChoiceItem(String label, String value) {
        this.label = label;
        this.value = value;
    }
    
    @Override
    public boolean equals(Object that) {
        if (value == null) return false;
        if (that.getClass() != this.getClass()) return false;
        return value.equals(((ChoiceItem)that).value);
    }
    
    @Override 
    public String toString() {
        if (value == null) return "Disabled";
        else 
            return String.format("%s (%s)", label, value);
    }
}

/*
 * Holds three strings in public fields, assigned in argument order without checks.
 */
package app.model;

public class TripleString {
    public String first;
    public String second;
    public String third;

    public TripleString(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

}
